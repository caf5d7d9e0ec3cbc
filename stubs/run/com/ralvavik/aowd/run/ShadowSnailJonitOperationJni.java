package com.ralvavik.aowd.run;

import com.snail.jointoperation.SnailJonitOperationJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the engine's side of the joint-operation SDK's native peer: it prints and keeps
 * each result that Java hands to the engine.
 */
@Implements(SnailJonitOperationJni.class)
public class ShadowSnailJonitOperationJni {
    private static final List<Integer> INIT_RESULTS = new ArrayList<>();

    @Implementation
    public static void OnInit(int result) {
        synchronized (INIT_RESULTS) {
            INIT_RESULTS.add(result);
        }
        System.out.println("engine <- SnailJonitOperationJni.OnInit i:" + result);
    }

    /** Every init result received so far, oldest first. */
    public static List<Integer> initResults() {
        synchronized (INIT_RESULTS) {
            return new ArrayList<>(INIT_RESULTS);
        }
    }
}
