package com.selmemex.smart_movement.main.basefragment;

/**
 * The back key, passed by MainActivity to the screen that registered itself.
 */
public interface KeyDownListener {
	void onKeyDown();
}
