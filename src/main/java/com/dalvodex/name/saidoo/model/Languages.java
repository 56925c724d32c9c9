package com.dalvodex.name.saidoo.model;

/**
 * One row of the language picker: the language's display name and whether it is the chosen one.
 */
public class Languages {

    private String language_name;
    /**
     * The name is fixed at construction; only this flag changes, through setSeleted.
     */
    private boolean seleted;

    public Languages(String language_name, boolean seleted) {
        this.language_name = language_name;
        this.seleted = seleted;
    }

    public String getLanguage_name() {
        return language_name;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
