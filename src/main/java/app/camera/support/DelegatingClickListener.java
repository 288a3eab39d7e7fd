/*
 * Forwards a click to the bound SettingItem's action, passing the holder's root view rather than
 * the view that was clicked.
 */
package app.camera.support;

import android.view.View;

public final class DelegatingClickListener implements View.OnClickListener {
    public final SettingItem owner;
    public final SettingViewHolder binding;

    public DelegatingClickListener(SettingItem settingItem, SettingViewHolder settingViewHolder) {
        this.owner = settingItem;
        this.binding = settingViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The view argument is ignored, so the action gets the same root view whichever child
        // received the click.
        owner.getAction().onClick(binding.getRoot());
    }
}
