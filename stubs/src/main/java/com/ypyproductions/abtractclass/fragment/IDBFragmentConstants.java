// Stand-in for the ypyproductions fragment constants interface (the app uses none of them).
package com.ypyproductions.abtractclass.fragment;

public interface IDBFragmentConstants {
}
