// Stand-in for razerdp BasePopup (not served by any registry): a PopupWindow around the subclass's
// content view. The view is made in the constructor (onCreateContentView, then onViewCreated), the
// popup drops down below its anchor with the subclass's show animation, and dismiss closes it.
package razerdp.basepopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private final View contentView;
    private final PopupWindow popupWindow;

    public BasePopupWindow(Context context) {
        this.context = context;
        contentView = onCreateContentView();
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        onViewCreated(contentView);
    }

    public abstract View onCreateContentView();

    public void onViewCreated(View contentView) {
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public BasePopupWindow setWidth(int width) {
        popupWindow.setWidth(width);
        return this;
    }

    public BasePopupWindow setHeight(int height) {
        popupWindow.setHeight(height);
        return this;
    }

    /** The drawable shown behind the content; 0 leaves it transparent. */
    public BasePopupWindow setBackground(int drawableRes) {
        popupWindow.setBackgroundDrawable(drawableRes == 0 ? new ColorDrawable(Color.TRANSPARENT) : context.getDrawable(drawableRes));
        return this;
    }

    public void showPopupWindow(View anchor) {
        popupWindow.showAsDropDown(anchor);
        Animation animation = onCreateShowAnimation();
        if (animation != null) contentView.startAnimation(animation);
    }

    /** Closes at once; the dismiss animation is not waited for. */
    public void dismiss() {
        popupWindow.dismiss();
    }
}
