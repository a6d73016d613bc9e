// Stand-in for ShareSDK (a share service, not served by any registry): a target that is no named platform,
// here Android's share chooser.
package cn.sharesdk.framework;

public class CustomPlatform extends Platform {

    public CustomPlatform(String name) {
        super(name);
    }
}
