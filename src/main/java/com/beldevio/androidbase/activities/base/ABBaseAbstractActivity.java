/*
 * Template activity whose onCreate runs init, then sets the layout from getLayoutId, where the
 * parent class binds ButterKnife, then runs getIntentData, initView and initEvent in that fixed
 * order, so bound views are usable only from getIntentData onward.
 */
package com.beldevio.androidbase.activities.base;

import android.os.Bundle;

public abstract class ABBaseAbstractActivity extends ABBaseRootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.init();
        super.setContentView(this.getLayoutId());
        this.getIntentData();
        this.initView();
        this.initEvent();

    }

    protected void init() {

    }

    protected void initView() {

    }

    protected void initEvent() {

    }

    protected abstract int getLayoutId();

    protected void getIntentData() {

    }

}
