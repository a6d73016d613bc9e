// Stand-in for PopupMenuCompat (a popup menu library, not served by any registry): hands on to android.widget.PopupMenu.
package com.taig.pmc;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class PopupMenuCompat {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final PopupMenu menu;

    private PopupMenuCompat(Context context, View anchor) {
        menu = new PopupMenu(context, anchor);
    }

    public static PopupMenuCompat newInstance(Context context, View anchor) {
        return new PopupMenuCompat(context, anchor);
    }

    public void inflate(int menuRes) {
        menu.inflate(menuRes);
    }

    public Menu getMenu() {
        return menu.getMenu();
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        menu.setOnMenuItemClickListener(listener == null ? null : listener::onMenuItemClick);
    }

    public void show() {
        menu.show();
    }
}
