// Stand-in for PageGridView (com.wihaohao, not served by any registry): the project only uses its
// ItemModel, the contract of a grid cell that fills its own view; the grid itself is the
// project's PageGridView2.
package com.wihaohao;

import android.view.View;
import android.widget.ImageView;

public class PageGridView {
    public interface ItemModel {
        void setIcon(ImageView icon);

        void setItemView(View view);

        String getItemName();
    }
}
