package com.freshchat.consumer.sdk;

/**
 * Stand-in for the support chat SDK (Freshchat, an outside service): how the FAQ screen is shown.
 */
public class FaqOptions {
    private boolean categoriesAsGrid = true;
    private boolean contactUsOnAppBar = true;
    private boolean contactUsOnFaqScreens = true;
    private boolean contactUsOnFaqNotHelpful = true;

    public FaqOptions showFaqCategoriesAsGrid(boolean value) {
        this.categoriesAsGrid = value;
        return this;
    }

    public FaqOptions showContactUsOnAppBar(boolean value) {
        this.contactUsOnAppBar = value;
        return this;
    }

    public FaqOptions showContactUsOnFaqScreens(boolean value) {
        this.contactUsOnFaqScreens = value;
        return this;
    }

    public FaqOptions showContactUsOnFaqNotHelpful(boolean value) {
        this.contactUsOnFaqNotHelpful = value;
        return this;
    }

    public boolean isCategoriesAsGrid() {
        return this.categoriesAsGrid;
    }

    public boolean isContactUsOnAppBar() {
        return this.contactUsOnAppBar;
    }

    public boolean isContactUsOnFaqScreens() {
        return this.contactUsOnFaqScreens;
    }

    public boolean isContactUsOnFaqNotHelpful() {
        return this.contactUsOnFaqNotHelpful;
    }
}
