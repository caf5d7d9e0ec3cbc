package com.snail.jointoperation;

/**
 * Native peer of SnailJointOperationSDK: results of the joint-operation requests go to the game
 * engine through these natives (in the engine's library).
 */
public class SnailJonitOperationJni {
	/** The init result; 0 = done. */
	public static native void OnInit(int result);
}
