/*
 * Robolectric tests of the launcher Utils. They check the launch URL read back from the intent
 * that started the game, and the network operator name, code and type read from TelephonyManager.
 */
package com.tencent.cfm.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.tencent.tmgp.cf.HandlersTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void readsLaunchUrlAndOperator() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("cfgame://open?room=7&mode=2"));
        Utils.awakeIntent = null; // the static cache outlives earlier tests in this JVM
        HandlersTest.startGame(launch);
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkOperatorName("Carrier One");
        shadowOf(tm).setNetworkOperator("46001");

        assertEquals("cfgame://open&room=7&mode=2", Utils.getLaunchURLScheme());
        assertEquals("Carrier One", Utils.GetNetworkOperatorName());
        assertEquals("46001", Utils.GetNetworkOperator());
        // Code 46001 gives 3, the ChinaUnicom ordinal of Carrier.
        assertEquals(3, Utils.GetNetworkOperatorType());
    }

    @Test
    public void operatorGroupsByCode() {
        HandlersTest.startGame(null);
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Each pair is an operator code and its expected type. 46020, a non-Chinese code and the
        // empty string all fall back to 1.
        String[][] cases = {{"46000", "2"}, {"46013", "2"}, {"46010", "3"}, {"46003", "4"}, {"46012", "4"},
                {"46020", "1"}, {"310260", "1"}, {"", "1"}};
        for (String[] c : cases) {
            shadowOf(tm).setNetworkOperator(c[0]);
            // The code is the assertion message, so a failure shows which case broke.
            assertEquals(c[0], Integer.parseInt(c[1]), Utils.GetNetworkOperatorType());
        }
    }
}
