package com.base.ib.webview.jsbridge;

/**
 * 以 "RN" 名字注入网页的桥, 提供和 ControlBridge 一样的 start(intent)
 */
public class RnBridge extends ControlBridge {
}
