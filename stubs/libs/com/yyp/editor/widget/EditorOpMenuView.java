// Stand-in for the com.yyp.editor rich editor (not served by any registry): the editor's tool menu.
// 素材 opens or closes the materials menu, whose 图片 item is reported to the OnMaterialsItemClickListener.
package com.yyp.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yyp.editor.RichEditor;
import com.yyp.editor.bean.MaterialsMenuBean;
import com.yyp.editor.interfaces.OnMaterialsItemClickListener;

public class EditorOpMenuView extends LinearLayout {
    private final LinearLayout materialsMenu;
    private RichEditor richEditor;
    private OnMaterialsItemClickListener materialsListener;

    public EditorOpMenuView(Context context) {
        this(context, null);
    }

    public EditorOpMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        materialsMenu = new LinearLayout(context);
        TextView materials = item("素材");
        materials.setOnClickListener(v -> displayMaterialsMenuView(materialsMenu.getVisibility() != VISIBLE));
        addView(materials);
        TextView image = item("图片");
        image.setOnClickListener(v -> {
            if (materialsListener != null) materialsListener.onMaterialsItemClick(new MaterialsMenuBean("图片"));
        });
        materialsMenu.addView(image);
        materialsMenu.setVisibility(GONE);
        addView(materialsMenu);
    }

    private TextView item(String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setPadding(24, 16, 24, 16);
        return item;
    }

    /** The editor the menu works on. */
    public void setRichEditor(RichEditor richEditor) {
        this.richEditor = richEditor;
    }

    public void displayMaterialsMenuView(boolean display) {
        materialsMenu.setVisibility(display ? VISIBLE : GONE);
    }

    public void setOnMaterialsItemClickListener(OnMaterialsItemClickListener listener) {
        materialsListener = listener;
    }
}
