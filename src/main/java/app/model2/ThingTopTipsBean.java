/*
 * Describes one tip entry through prompt text, button text, prompt type, app name, package name,
 * jump URL, status and display order. Every field is public and also has a getter and setter.
 * Reading or writing either way touches the same value, so no copy or validation takes place.
 * toString reports every field except displayOrder.
 */
package app.model2;

public class ThingTopTipsBean {
    public String promptButtonText;
    public int promptType;
    public String packageName;
    public String itemLocationPrompt;
    public String appJumpUrl;
    public String status;
    public String appName;

    /**
     * Defaults to 0 until set, so unset entries share the lowest order value.
     */
    public int displayOrder;

    /**
     * Getters return field references directly, and a null field comes back as null.
     */
    public String getAppJumpUrl() {
        return appJumpUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getItemLocationPrompt() {
        return itemLocationPrompt;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPromptButtonText() {
        return promptButtonText;
    }

    public int getPromptType() {
        return promptType;
    }

    public String getStatus() {
        return status;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    /**
     * Setters store the given value unchanged, null included, with no checks.
     */
    public void setAppJumpUrl(String appJumpUrl) {
        this.appJumpUrl = appJumpUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setItemLocationPrompt(String itemLocationPrompt) {
        this.itemLocationPrompt = itemLocationPrompt;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPromptButtonText(String promptButtonText) {
        this.promptButtonText = promptButtonText;
    }

    public void setPromptType(int promptType) {
        this.promptType = promptType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * displayOrder is not printed, so two entries that differ only in order log identically.
     */
    @Override
    public String toString() {
        return "ThingTopTipsBean{" +
                "promptButtonText='" + promptButtonText + '\'' +
                ", promptType=" + promptType +
                ", packageName='" + packageName + '\'' +
                ", itemLocationPrompt='" + itemLocationPrompt + '\'' +
                ", appJumpUrl='" + appJumpUrl + '\'' +
                ", status='" + status + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}
