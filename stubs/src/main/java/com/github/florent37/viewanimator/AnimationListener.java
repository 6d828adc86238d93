// Stand-in for viewanimator's AnimationListener (com.github.florent37, not served by any registry): start and stop callbacks.
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}
