// Stand-in for ShareSDK (a share service, not served by any registry): a share target and the content sent to it.
package cn.sharesdk.framework;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams {
        public String title, text, url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        // Android's chooser carries a subject and a text only, so these are not kept.
        public void setShareType(int shareType) {
        }

        public void setComment(String comment) {
        }

        public void setSiteUrl(String siteUrl) {
        }

        public void setExtInfo(String extInfo) {
        }
    }
}
