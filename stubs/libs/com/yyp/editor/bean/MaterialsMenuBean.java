// Stand-in for the com.yyp.editor rich editor (not served by any registry): one item of the materials menu.
package com.yyp.editor.bean;

public class MaterialsMenuBean {
    public final String name;

    public MaterialsMenuBean(String name) {
        this.name = name;
    }
}
