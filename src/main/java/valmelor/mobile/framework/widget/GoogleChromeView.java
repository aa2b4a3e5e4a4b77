/*
 * Provides a WebView subclass whose constructors all chain into the three-argument one. That
 * constructor builds the WebView, then calls WebViewResourceHelper.addChromeResourceIfNeeded with
 * the view's context.
 */
package valmelor.mobile.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * @说明: 创建时按需添加 Chrome 资源的 WebView
 */
public class GoogleChromeView extends WebView {
    
    public GoogleChromeView(Context context) {
        this(context, null);
    }
    
    public GoogleChromeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public GoogleChromeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        WebViewResourceHelper.addChromeResourceIfNeeded(getContext());
    }
}
