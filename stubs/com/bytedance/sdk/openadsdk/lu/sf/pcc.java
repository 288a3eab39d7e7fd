// Stand-in for com.bytedance.sdk.openadsdk.lu.sf.pcc (Pangle SDK internal value wrapper, closed, not served): sf(v) stores v.
package com.bytedance.sdk.openadsdk.lu.sf;

public class pcc {
    private String value;

    public void sf(String value) {
        this.value = value;
    }
}
