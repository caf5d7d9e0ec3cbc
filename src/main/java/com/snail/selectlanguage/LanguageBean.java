package com.snail.selectlanguage;

/**
 * One language of the picker; its detail holds the name shown for it.
 */
public class LanguageBean {
    private final DetailBean detailBean;

    public LanguageBean(DetailBean detailBean) {
        this.detailBean = detailBean;
    }

    public DetailBean getDetailBean() {
        return detailBean;
    }

    public static class DetailBean {
        private final String displayValue;

        public DetailBean(String displayValue) {
            this.displayValue = displayValue;
        }

        public String getDisplayValue() {
            return displayValue;
        }
    }
}
