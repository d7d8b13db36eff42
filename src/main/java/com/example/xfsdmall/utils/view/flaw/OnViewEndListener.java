package com.example.xfsdmall.utils.view.flaw;

/**
 * Told, once a StackLabel has laid out its labels, how many of them fit in its lines.
 */
public interface OnViewEndListener {
    void onViewEnd(int initSize);
}
