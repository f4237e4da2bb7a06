// Stand-in for the ypyproductions callback: one action to run.
package com.ypyproductions.task;

public interface IDBCallback {

    void onAction();
}
