package com.tencent.tga.md5;

import android.util.Log;

public class TGASHA256EncryptUtil {
    private static final String TAG = TGASHA256EncryptUtil.class.getSimpleName();
    /**
     * Hashes nonce, ts, body and ak joined in that order with no separator, so changing the order
     * changes the token.
     */
    public static String getToken(String nonce, String ts, String body, String ak) {
       String text = nonce + ts + body + ak;
       // The key is part of the hashed text but is kept out of the log
       Log.e(TAG, "getToken ori: " + nonce + ts + body);
       String token = SHA256Util.getSHA256(text);
       Log.e(TAG, "getToken result: " + token);
       return token;
    }
}
