// Stand-in for the host program's interface: hands a screen's result (JSON text or null) to the game.
package com.qihoo.gamecenter.sdk.common;

public interface ActivityInitInterface {
	void execCallback(String json);
}
