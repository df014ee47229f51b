/*
 * Wraps the TssGameKeeper singleton behind its own lazily created instance and records whether
 * init has run. The first Start initializes it, and later calls to Start refresh the context,
 * start it and clear block records. Stop, onResume and onPause do nothing until Start has been
 * called once.
 */
package com.tencent.tmgp.cf;

import android.content.Context;

import com.tencent.tp.gamekeeper.TssGameKeeper;

public class TssGameKeeperAdapter
{
    private static TssGameKeeperAdapter m_Instance;

    public static TssGameKeeperAdapter getInstance() {
        if (m_Instance == null) {
            m_Instance = new TssGameKeeperAdapter();
        }
        return m_Instance;
    }

    private boolean m_Inited;


    public void Start(final Context context) {
        if (!m_Inited) {
            // Only the first call reaches init, and this branch does not call start(1).
            TssGameKeeper.getInstance().init(context, 1, true);
            m_Inited = true;
        } else {
            TssGameKeeper.getInstance().updateContext(context);
            TssGameKeeper.getInstance().start(1);
            TssGameKeeper.getInstance().clearBlockRecords();
        }
    }

    public void Stop(final Context context) {
        if (m_Inited) {
            TssGameKeeper.getInstance().stop();
            TssGameKeeper.getInstance().showRemindDialogIfNecessary(context);
        }
    }

    public void onResume() {
        if (m_Inited) {
            TssGameKeeper.getInstance().setGameStatus(TssGameKeeper.GameStatus.GAME_STATUS_FRONTEND);
        }
    }

    public void onPause() {
        if (m_Inited) {
            TssGameKeeper.getInstance().setGameStatus(TssGameKeeper.GameStatus.GAME_STATUS_BACKEND);
        }
    }
}
