/*
 * Collects everything one feedback report sends and turns it into a multipart form. Credentials
 * and version are checked non-null at construction, and device model, locale country and language
 * and package name are captured then and never change. The user's choices, type id, description,
 * contact, extras and attachments, are set later through chained setters. toRequestBody always
 * sends the identity fields and a JSON "details" part, and adds description, contact and image
 * files only when the chosen type asks for them or the caller passes input true.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedbackRequest {

    private final String appId;
    private final String appSecret;
    private final String appVersion;
    private final String device;
    private final String type;
    private final String country;
    private final String language;
    private final String packageName;

    private final List<Attachment> attachments = new ArrayList<>();
    private String feedbackTypeId;
    private String description;
    private String contact;
    private Map<String, Object> extraFields;
    /**
     * Set together with the type id by setFeedbackType.
     */
    private boolean includeFiles;

    FeedbackRequest(Context context, String appId, String appSecret, String appVersion, String type) {
        Objects.requireNonNull(appId);
        this.appId = appId;
        Objects.requireNonNull(appSecret);
        this.appSecret = appSecret;
        Objects.requireNonNull(appVersion);
        this.appVersion = appVersion;
        this.device = Build.MODEL;
        this.type = type;

        Configuration configuration = context.getResources().getConfiguration();
        // From Android N the first entry of the locale list is used; before that, or if the list
        // is empty, the single configuration locale. Country may be an empty string when the
        // locale has none.
        LocaleList locales = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales() : null;
        Locale locale = locales != null && !locales.isEmpty() ? locales.get(0) : configuration.locale;
        country = locale.getCountry();
        language = locale.getLanguage();
        packageName = context.getPackageName();
    }

    /**
     * A null value adds no part at all, so an unset description or contact is absent from the
     * form.
     */
    private static void addIfNotNull(MultipartBody.Builder builder, String key, String value) {
        if (value == null) {
            return;
        }
        builder.addFormDataPart(key, value);
    }

    private static String imageMimeType(String fileName) {
        try {
            String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
            if (ext.equalsIgnoreCase("png")) {
                return "image/png";
            }
            if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpe")) {
                return "image/jpeg";
            }
            if (ext.equalsIgnoreCase("heif")) {
                return "image/heif";
            }
            if (ext.equalsIgnoreCase("svg")) {
                return "image/svg";
            }
            if (ext.equalsIgnoreCase("bmp")) {
                return "image/bmp";
            }
            if (ext.equalsIgnoreCase("webp")) {
                return "image/webp";
            }
            if (ext.equalsIgnoreCase("gif")) {
                return "image/gif";
            }
            return "image/" + ext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "image/*";
    }

    FeedbackRequest setContact(String contact) {
        this.contact = contact;
        return this;
    }

    /**
     * setFeedbackType must run first: a null feedbackTypeId throws NullPointerException below.
     */
    RequestBody toRequestBody(boolean input, String identifier) {
        String contactJson = null;
        try {
            JSONObject root = new JSONObject();
            root.put("language", language);
            root.put("package_id", packageName);
            root.put("identifier", identifier);
            root.put("system_version", "Android " + Build.VERSION.RELEASE);
            if (getType() != null) {
                root.put("type", getType());
            }
            // Extras are written after the fixed keys, so an extra named "language" replaces the
            // locale value.
            if (extraFields != null && !extraFields.isEmpty()) {
                for (Map.Entry<String, Object> entry : extraFields.entrySet()) {
                    root.put(entry.getKey(), entry.getValue());
                }
            }
            contactJson = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (contactJson == null) {
            contactJson = "{" +
                    "\"language\": \"" + language + "\", " +
                    "\"package_id\": \"" + packageName + "\", " +
                    "\"identifier\": \"" + identifier + "\", " +
                    "\"system_version\": \"Android " + Build.VERSION.RELEASE + "\"" +
                    "}";
        }

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("app_id", appId)
                .addFormDataPart("app_version", appVersion)
                .addFormDataPart("feedback_type_id", Objects.requireNonNull(feedbackTypeId))
                .addFormDataPart("device", device)
                .addFormDataPart("country", country)
                .addFormDataPart("details", contactJson);

        // includeFiles comes from the fullPage flag of setFeedbackType; either it or input adds
        // the optional parts, while fullPage false with input false sends only the fixed fields.
        if (isIncludeFiles() || input) {
            addIfNotNull(builder, "feedback_desc", description);
            addIfNotNull(builder, "contact", contact);
            for (Attachment attachment : attachments) {
                // Each attachment becomes a "files" part named by its file name, with the MIME
                // type guessed from that name and the content read from the file when the body is
                // written.
                builder.addFormDataPart("files", attachment.fileName, RequestBody.create(MediaType.parse(imageMimeType(attachment.fileName)), attachment.file));
            }
        }
        return builder.build();
    }

    public boolean isIncludeFiles() {
        return includeFiles;
    }

    FeedbackRequest setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getFeedbackTypeId() {
        return feedbackTypeId;
    }

    /**
     * Returns the live list; attachments added to it are the ones toRequestBody uploads.
     */
    public List<Attachment> getAttachments() {
        return attachments;
    }

    FeedbackRequest setExtraFields(Map<String, Object> extras) {
        this.extraFields = extras;
        return this;
    }

    FeedbackRequest setFeedbackType(String typeId, boolean fullPage) {
        this.feedbackTypeId = typeId;
        this.includeFiles = fullPage;
        return this;
    }

    /**
     * A file to upload with the name sent for it; both must be non-null.
     */
    static final class Attachment {

        final String fileName;
        final File file;

        public Attachment(String fileName, File file) {
            Objects.requireNonNull(fileName);
            this.fileName = fileName;
            Objects.requireNonNull(file);
            this.file = file;
        }
    }
}
