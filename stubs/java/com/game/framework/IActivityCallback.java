/* Stand-in for the game framework's host interface: the game activity's lifecycle, as the framework forwards it to a plugin. */
package com.game.framework;

import android.content.Intent;

public interface IActivityCallback {
    void onStop();

    void onResume();

    void onRestart();

    void onPause();

    void onNewIntent(Intent intent);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
