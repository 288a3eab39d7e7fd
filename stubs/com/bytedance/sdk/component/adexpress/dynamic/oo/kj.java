// Stand-in for com.bytedance.sdk.component.adexpress.dynamic.oo.kj (Pangle SDK dynamic-layout node, closed, not served):
// ork() = the node's brick, whose sf() = its type.
package com.bytedance.sdk.component.adexpress.dynamic.oo;

public class kj {
    private final Brick brick = new Brick();

    public Brick ork() {
        return brick;
    }

    public static class Brick {
        private String type;

        public String sf() {
            return type;
        }
    }
}
