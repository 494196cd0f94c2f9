/*
 * Actions a planning view reports to its listener: info and confirm.
 */
package com.qihoo.obfuscate;

public interface PlanningActionCallback {
    void onInfo();

    void onConfirm();

}
