package org.cyvirix.lib.activity;

/** Base of the app's plain screens; the same busy dialog as BaseFragmentActivity. */
public class BaseActivity extends BaseFragmentActivity {
}
