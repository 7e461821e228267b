/*
 * Keeps the app's catalogue of stickers, accessories, poses, frames, filters and themes in memory,
 * each as a full list plus a visible list of entries whose files AssetManager.checkIfDownloaded
 * accepts. On first use the singleton restores the six full lists from a private serialized file,
 * or, if that read fails, seeds "none" placeholders, parses the bundled core.json through
 * processJSON and saves. processJSON replaces each full list from a JSON catalogue, keeping stored
 * file paths for matching entries, then saves, rebuilds the visible lists and starts
 * AssetDownloaderService. Among the add and remove methods, only the removes persist.
 */
package com.evtetec.android.memories.content;

import android.content.Intent;

import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.dataobjects.AccessoryObject;
import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.dataobjects.FrameObject;
import com.evtetec.android.memories.dataobjects.PoseObject;
import com.evtetec.android.memories.dataobjects.StickerObject;
import com.evtetec.android.memories.dataobjects.ThemeObject;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.io.FileUtils;
import com.evtetec.android.memories.services.AssetDownloaderService;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private and does file reads, possibly a core.json parse and a service start,
 * so the first getSharedInstance call pays that cost on its own thread.
 */
public class AssetProvider {
    /**
     * Full lists are null until load() assigns them, which the constructor does first; read() and
     * the load methods replace them wholesale instead of editing them, so a reference from
     * getStickers(false) can go stale after processJSON.
     */
    private ArrayList<StickerObject> stickerObjects;

    /**
     * Visible lists are created once and only cleared and refilled, so references handed out by
     * the getters stay current.
     */
    private ArrayList<StickerObject> visibleStickerObjects = new ArrayList();

    private ArrayList<AccessoryObject> accessoryObjects;

    private ArrayList<AccessoryObject> visibleAccessoryObjects = new ArrayList();

    private ArrayList<PoseObject> poseObjects;

    private ArrayList<PoseObject> visiblePoseObjects = new ArrayList();

    private ArrayList<FrameObject> frameObjects;

    private ArrayList<FrameObject> visibleFrameObjects = new ArrayList();

    private ArrayList<ThemeObject> themeObjects;

    private ArrayList<ThemeObject> visibleThemeObjects = new ArrayList();

    private ArrayList<FilterObject> filterObjects;

    private ArrayList<FilterObject> visibleFilterObjects = new ArrayList();

    private static AssetProvider sharedInstance;

    /**
     * Constant false, so every load method keeps only entries whose published value is 1.
     */
    public static final boolean showUnPublished = false;

    /**
     * volatile, so a write on one thread is seen by reads on others; set by read() once the themes
     * list is restored, or at the end of loadThemes even when that pass threw.
     */
    private volatile boolean mThemesShallowLoadCompleted = false;

    /**
     * Set by read() right after the filters list is restored, or at the end of loadFilters even
     * when that pass threw.
     */
    private volatile boolean mFiltersShallowLoadCompleted = false;

    /**
     * Synchronized so concurrent first calls build only one instance; load() and loadVisibiles()
     * run under this lock.
     */
    public static synchronized AssetProvider getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AssetProvider();
        }
        return sharedInstance;
    }

    public static void clearInstance() {
    }

    public boolean showUnPublished() {
        return showUnPublished;
    }

    /**
     * Returns the provider's own list, not a copy: a caller that changes it changes the catalogue.
     */
    public ArrayList<StickerObject> getStickers(boolean isVisible) {
        return isVisible ? visibleStickerObjects : stickerObjects;
    }

    /**
     * Adds to the full list at most once (contains goes through the element's equals), and to the
     * visible list only when AssetManager.checkIfDownloaded accepts the file path under
     * "stickers". Nothing is saved here, unlike removeSticker.
     */
    public void addSticker(StickerObject inSticker) {
        if (!stickerObjects.contains(inSticker)) {
            stickerObjects.add(inSticker);
        }
        if (AssetManager
                .checkIfDownloaded(inSticker.getFilePath(), "stickers")) {
            if (!visibleStickerObjects.contains(inSticker)) {
                visibleStickerObjects.add(inSticker);
            }
        }
    }

    /**
     * Removes from both lists and persists at once through save(); the remove methods for the
     * other kinds follow the same pattern.
     */
    public void removeSticker(StickerObject inSticker) {
        stickerObjects.remove(inSticker);
        visibleStickerObjects.remove(inSticker);
        save();
    }

    public ArrayList<AccessoryObject> getAccessory(boolean isVisible) {
        return isVisible ? visibleAccessoryObjects : accessoryObjects;
    }

    /**
     * Same pattern as addSticker with "accessories"; a failed check does not take an entry out of
     * the visible list if it is already there.
     */
    public void addAccessory(AccessoryObject inSticker) {
        if (!accessoryObjects.contains(inSticker)) {
            accessoryObjects.add(inSticker);
        }
        if (AssetManager
                .checkIfDownloaded(inSticker.getFilePath(), "accessories")) {
            if (!visibleAccessoryObjects.contains(inSticker)) {
                visibleAccessoryObjects.add(inSticker);
            }
        }
    }

    public void removeAccessory(AccessoryObject inSticker) {
        accessoryObjects.remove(inSticker);
        visibleAccessoryObjects.remove(inSticker);
        save();
    }

    public ArrayList<PoseObject> getPose(boolean isVisible) {
        return isVisible ? visiblePoseObjects : poseObjects;
    }

    public void addPose(PoseObject inSticker) {
        if (!poseObjects.contains(inSticker)) {
            poseObjects.add(inSticker);
        }
        // && binds tighter than ||, so this reads as (all three checks pass) or uid is "none":
        // sticker and preview images are checked under "poses", the border image under "frames". A
        // "none" pose becomes visible whatever its paths are.
        if ((AssetManager.checkIfDownloaded(inSticker.getStickerImageUrl(),
                "poses")
                && AssetManager.checkIfDownloaded(
                inSticker.getPreviewImageUrl(), "poses")
                && AssetManager.checkIfDownloaded(
                inSticker.getBorderImageUrl(), "frames") || inSticker
                .getUid().equalsIgnoreCase("none"))) {
            if (!visiblePoseObjects.contains(inSticker)){
                visiblePoseObjects.add(inSticker);

            }

        }
    }

    public void removePose(PoseObject inSticker) {
        poseObjects.remove(inSticker);
        visiblePoseObjects.remove(inSticker);
        save();
    }

    public ArrayList<FrameObject> getFrames(boolean isVisible) {
        return isVisible ? visibleFrameObjects : frameObjects;
    }

    public void addFrame(FrameObject inSticker) {
        if (!frameObjects.contains(inSticker)) {
            frameObjects.add(inSticker);
        }
        // Unlike loadVisibileFrames, a path of "none" gets no special pass here.
        if (AssetManager
                .checkIfDownloaded(inSticker.getFilePath(), "frames")) {
            if (!visibleFrameObjects.contains(inSticker)) {
                visibleFrameObjects.add(inSticker);
            }
        }
    }

    public void removeFrame(FrameObject inSticker) {
        frameObjects.remove(inSticker);
        visibleFrameObjects.remove(inSticker);
        save();
    }

    /**
     * True after read() restored saved themes or after loadThemes ran, regardless of whether that
     * pass succeeded.
     */
    public boolean isThemesShallowLoadCompleted() {
        return mThemesShallowLoadCompleted;
    }

    public ArrayList<ThemeObject> getThemes(boolean isVisible) {
        return isVisible ? visibleThemeObjects : themeObjects;
    }

    public int getNumberOfThemes(boolean onlyVisible) {
        return  onlyVisible?visibleThemeObjects.size():themeObjects.size();
    }


    /**
     * Only the full list changes; visibleThemeObjects is not touched here.
     */
    public void addTheme(ThemeObject inTheme) {
        if (!themeObjects.contains(inTheme)) {
            themeObjects.add(inTheme);
        }
    }

    public void removeTheme(ThemeObject inSticker) {
        themeObjects.remove(inSticker);
        visibleThemeObjects.remove(inSticker);
        save();
    }

    public boolean isFiltersShallowLoadCompleted() {
        return mFiltersShallowLoadCompleted;
    }

    public ArrayList<FilterObject> getFilters(boolean isVisible) {
        return isVisible ? visibleFilterObjects : filterObjects;
    }

    public void addFilter(FilterObject inFilter) {
        // loadFilters applies the same device check to refreshed entries.
        if (inFilter.getDevice().equalsIgnoreCase("Both") || inFilter.getDevice().equalsIgnoreCase("Android")) {
            if (!filterObjects.contains(inFilter)) {
                filterObjects.add(inFilter);
            }
            // Reached only for entries that passed the device check, so a filter for another
            // device is kept out of both lists.
            if (AssetManager.checkIfDownloaded(inFilter.getFilePath(),"filters")) {
                if (!visibleFilterObjects.contains(inFilter)) {
                    visibleFilterObjects.add(inFilter);
                }
            }
        }
    }

    public void removeFilter(FilterObject inSticker) {
        filterObjects.remove(inSticker);
        visibleFilterObjects.remove(inSticker);
        save();
    }

    /**
     * Serializes the six full lists in a fixed order (stickers, accessories, poses, frames,
     * filters, themes) that read() must mirror. Mode 0 is Context.MODE_PRIVATE, which replaces any
     * earlier file. Any Throwable is swallowed, so callers get no signal whether the state was
     * written.
     */
    public void save() {
        try {
            FileOutputStream out = DisneyApplication.getApplication()
                    .openFileOutput("AssetProviderFile", 0);
            ObjectOutputStream objectOut = new ObjectOutputStream(out);
            try {
                objectOut.writeObject(this.stickerObjects);
                objectOut.writeObject(this.accessoryObjects);
                objectOut.writeObject(this.poseObjects);
                objectOut.writeObject(this.frameObjects);
                objectOut.writeObject(this.filterObjects);
                objectOut.writeObject(this.themeObjects);
            } finally {
                // Closing the object stream also closes the underlying file stream.
                objectOut.close();
            }

            // After the lists are written, a marker file gets the int 1; read() overwrites it with
            // 0 once a restore succeeds.
            FileOutputStream out2 = DisneyApplication.getApplication()
                    .openFileOutput("AssetShouldLoadFile", 0);
            ObjectOutputStream dout = new ObjectOutputStream(out2);
            dout.writeInt(1);
            dout.close();
        } catch (Throwable e) {
        }
    }

    @SuppressWarnings("unchecked")
    private void read() throws IOException, ClassNotFoundException {
        FileInputStream out = DisneyApplication.getApplication()
                .openFileInput("AssetProviderFile");
        try {
            ObjectInputStream objectOut = new ObjectInputStream(out);
            this.stickerObjects = (ArrayList<StickerObject>) objectOut
                    .readObject();
            this.accessoryObjects = (ArrayList<AccessoryObject>) objectOut
                    .readObject();
            this.poseObjects = (ArrayList<PoseObject>) objectOut.readObject();
            this.frameObjects = (ArrayList<FrameObject>) objectOut.readObject();
            this.filterObjects = (ArrayList<FilterObject>) objectOut.readObject();
            // Set before the themes read, so if that read fails this flag is already true while
            // load() rebuilds everything.
            this.mFiltersShallowLoadCompleted = true;
            this.themeObjects = (ArrayList<ThemeObject>) objectOut.readObject();
            this.mThemesShallowLoadCompleted = true;
        } finally {
            // Closing the file stream is enough on this input path; the object stream holds
            // nothing that needs flushing.
            out.close();
        }

        // The marker is written only after all six reads succeeded.
        FileOutputStream out3 = DisneyApplication.getApplication()
                .openFileOutput("AssetShouldLoadFile", 0);
        ObjectOutputStream objectOut2 = new ObjectOutputStream(out3);
        objectOut2.writeInt(0);
        objectOut2.close();
    }

    /**
     * Collects the stream in 1024-byte chunks until read returns -1, then decodes the whole
     * content with the platform default charset.
     */
    private String readFully(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        while ((length = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, length);
        }
        return new String(baos.toByteArray());
    }

    /**
     * Saved state wins; any Throwable from read() leads to a fresh build from the bundled
     * catalogue.
     */
    public void load() {
        try {
            this.read();
        } catch (Throwable e) {
            // Every list is reset, discarding any list read() assigned before it failed.
            this.stickerObjects = new ArrayList<StickerObject>();
            this.accessoryObjects = new ArrayList<AccessoryObject>();
            this.poseObjects = new ArrayList<PoseObject>();
            this.frameObjects = new ArrayList<FrameObject>();
            this.filterObjects = new ArrayList<FilterObject>();
            this.themeObjects = new ArrayList<ThemeObject>();
            {
                // These placeholders give filters, frames, poses and themes a "none" entry even
                // when core.json is absent or lacks a key, in which case processJSON changes
                // nothing. When processJSON succeeds, its load methods replace them with their own
                // "none" entries at index 0. Stickers and accessories get no placeholder.
                FilterObject noneFilter = new FilterObject();
                noneFilter.setUid("none");
                noneFilter.setDevice("Android");
                noneFilter.setName("None");
                noneFilter.setPublished(1);
                noneFilter.setFilePath("none");
                this.addFilter(noneFilter);
            }

            {
                FrameObject noneFrame = new FrameObject();
                noneFrame.setUid("none");
                noneFrame.setName("None");
                noneFrame.setFilePath("none");
                noneFrame.setPublished(1);
                this.addFrame(noneFrame);
            }
            {
                PoseObject nonePose = new PoseObject();
                nonePose.setUid("none");
                nonePose.setName("None");
                nonePose.setFilePath("none");
                nonePose.setPreviewImageUrl("none");
                nonePose.setPublished(1);
                this.addPose(nonePose);
            }
            {
                ThemeObject noneTheme = new ThemeObject();
                noneTheme.setUid("none");
                noneTheme.setName("None");
                noneTheme.setFilePath("none");
                noneTheme.setFilterId("null");
                noneTheme.setStickerId("null");
                noneTheme.setFrameId("null");
                noneTheme.setPublished(1);
                this.addTheme(noneTheme);
            }

            try {
                // core.json is read from the packaged assets, not from the app's private files
                // directory.
                InputStream coreStream = DisneyApplication
                        .getApplication().getAssets().open("core.json");
                try {
                    JSONObject jsonObject = new JSONObject(readFully(coreStream));
                    // On success processJSON already saves, rebuilds the visible lists and starts
                    // AssetDownloaderService.
                    processJSON(jsonObject);
                } finally {
                    coreStream.close();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // Saves again so the placeholder state is persisted even when core.json could not be
            // read or parsed.
            this.save();
        }
    }

    /**
     * Builds a new list, skipping entries whose ThemeObject constructor throws and those not
     * published, then puts a "none" theme at index 0. Example: three entries with published 1, 0,
     * 1 give [none, first, third]. Unlike the other load methods it does not compare against the
     * current themes, so no stored path carries over.
     */
    private void loadThemes(JSONArray themes) {
        try {
            ArrayList<ThemeObject> temp = new ArrayList<ThemeObject>();
            for (int i = 0; i < themes.length(); i++) {

                try {
                    ThemeObject themeObject = new ThemeObject(
                            themes.getJSONObject(i));
                    if (this.showUnPublished()
                            || themeObject.getPublished() == 1) {
                        temp.add(themeObject);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            {
                ThemeObject noneTheme = new ThemeObject();
                noneTheme.setUid("none");
                noneTheme.setName("None");
                noneTheme.setFilePath("none");
                noneTheme.setFilterId("null");
                noneTheme.setStickerId("null");
                noneTheme.setFrameId("null");
                noneTheme.setPublished(1);
                temp.add(0, noneTheme);
            }
            // Swapped in only after the whole pass; an outer failure keeps the old list.
            this.themeObjects = temp;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        mThemesShallowLoadCompleted = true;
    }

    private void loadFilters(JSONArray filters) {
        try {
            ArrayList<FilterObject> temp = new ArrayList<FilterObject>();
            for (int i = 0; i < filters.length(); i++) {
                FilterObject filter = null;
                try {
                    // A constructor failure leaves filter null, and the entry is skipped without
                    // logging.
                    filter = new FilterObject(filters.getJSONObject(i));
                } catch (Throwable t) {
                }
                if (filter != null) {
                    // For an entry already in the current list, the stored path is kept when the
                    // new path contains it as a substring: new "cdn/sepia.zip" with stored
                    // "sepia.zip" becomes "sepia.zip", while a path not containing it keeps the
                    // new value. This lies outside the per-entry try, so an exception here ends
                    // the whole pass and leaves filterObjects unchanged.
                    if (this.filterObjects.contains(filter)) {

                        FilterObject original = this.filterObjects
                                .get(this.filterObjects.indexOf(filter));

                        if (filter.getFilePath().contains(
                                original.getFilePath())) {
                            filter.setFilePath(original.getFilePath());
                        }

                    }
                    // Published and device checks run after the path merge, so a skipped entry
                    // never reaches temp whatever its path.
                    if ((this.showUnPublished()
                            || filter.getPublished() == 1)
                            && ("Both".equalsIgnoreCase(filter.getDevice())
                            || "Android".equalsIgnoreCase(filter.getDevice()))) {
                        temp.add(filter);
                    }
                }
            }

            {
                FilterObject noneFilter = new FilterObject();
                noneFilter.setUid("none");
                noneFilter.setDevice("Android");
                noneFilter.setName("None");
                noneFilter.setPublished(1);
                noneFilter.setFilePath("none");
                temp.add(0, noneFilter);
            }

            this.filterObjects = temp;

        } catch (Throwable t) {
            t.printStackTrace();
        }

        mFiltersShallowLoadCompleted = true;
    }


    /**
     * Same merge as loadFilters but null-aware and with no device check; frames have no completion
     * flag.
     */
    private void loadFrames(JSONArray frames) {
        try {
            ArrayList<FrameObject> temp = new ArrayList<FrameObject>();
            for (int i = 0; i < frames.length(); i++) {
                FrameObject frame = null;
                try {
                    frame = new FrameObject(frames.getJSONObject(i));

                } catch (Throwable t) {

                }
                if (frame != null) {
                    if (this.frameObjects.contains(frame)) {
                        FrameObject original = this.frameObjects
                                .get(this.frameObjects.indexOf(frame));

                            // The path is copied from the stored frame when both paths are null or
                            // the new path contains the stored one; a null on only one side keeps
                            // the new value.
                            if ((frame.getFilePath() == null
                                    && original.getFilePath() == null)
                                    || (frame.getFilePath() != null
                                    && original.getFilePath() != null
                                    && frame.getFilePath().contains(
                                    original.getFilePath()))) {
                                frame.setFilePath(original.getFilePath());
                            }

                    }
                    if (this.showUnPublished()
                            || frame.getPublished() == 1) {
                        temp.add(frame);
                    }
                }


            }
            {
                FrameObject noneFrame = new FrameObject();
                noneFrame.setUid("none");
                noneFrame.setName("None");
                noneFrame.setFilePath("none");
                noneFrame.setPublished(1);
                // The "none" frame always sits at index 0, ahead of every catalogue frame.
                temp.add(0, noneFrame);
            }

            this.frameObjects = temp;
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }


    private void loadPoses(JSONArray poses) {
        try {
            ArrayList<PoseObject> temp = new ArrayList<PoseObject>();
            for (int i = 0; i < poses.length(); i++) {
                PoseObject pose = null;
                try {
                    pose = new PoseObject(poses.getJSONObject(i));
                } catch (Throwable t) {
                }
                if (pose != null) {
                    if (this.poseObjects.contains(pose)) {
                        PoseObject original = this.poseObjects
                                .get(this.poseObjects.indexOf(pose));
                        // File path, border image and preview image must all contain their stored
                        // counterparts; only then are all three stored values copied together, so
                        // a change in any one keeps all three new values. The sticker image URL,
                        // which the visibility check also uses, is never carried over.
                        if (pose.getFilePath().contains(original.getFilePath())

                                && pose.getBorderImageUrl().contains(
                                original.getBorderImageUrl())

                                && pose.getPreviewImageUrl().contains(
                                original.getPreviewImageUrl())) {
                            pose.setBorderImageUrl(original
                                    .getBorderImageUrl());
                            pose.setFilePath(original.getFilePath());
                            pose.setPreviewImageUrl(original
                                    .getPreviewImageUrl());
                        }
                    }
                    if (this.showUnPublished()
                            || pose.getPublished() == 1) {
                        temp.add(pose);
                    }
                }

            }

            {
                PoseObject nonePose = new PoseObject();
                nonePose.setUid("none");
                nonePose.setName("None");
                nonePose.setFilePath("none");
                nonePose.setPreviewImageUrl("none");
                nonePose.setPublished(1);
                temp.add(0, nonePose);
            }

            this.poseObjects = temp;
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Here the constructor, the lookup and the path merge share one per-entry try, so a failing
     * entry is logged and skipped without ending the pass. No "none" entry is added.
     */
    private void loadAccessories(JSONArray accessories) {
        try {
            ArrayList<AccessoryObject> temp = new ArrayList<AccessoryObject>();
            for (int i = 0; i < accessories.length(); i++) {
                try {
                    AccessoryObject accessory = new AccessoryObject(
                            accessories.getJSONObject(i));
                    if (this.accessoryObjects.contains(accessory)) {
                        AccessoryObject original = this.accessoryObjects
                                .get(this.accessoryObjects
                                        .indexOf(accessory));

                        if (accessory.getFilePath().contains(
                                original.getFilePath())) {
                            accessory.setFilePath(original.getFilePath());
                        }

                    }
                    if (this.showUnPublished()
                            || accessory.getPublished() == 1) {
                        temp.add(accessory);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            this.accessoryObjects = temp;
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Works like loadAccessories: per-entry failures are skipped, stored paths are kept on
     * substring match, and no "none" entry is added.
     */
    private void loadStickers(JSONArray stickers) {
        try {
            ArrayList<StickerObject> temp = new ArrayList<StickerObject>();
            for (int i = 0; i < stickers.length(); i++) {
                try {
                    StickerObject sticker = new StickerObject(
                            stickers.getJSONObject(i));
                    if (this.stickerObjects.contains(sticker)) {
                        StickerObject original = this.stickerObjects
                                .get(this.stickerObjects
                                        .indexOf(sticker));

                        if (sticker.getFilePath().contains(
                                original.getFilePath())) {
                            sticker.setFilePath(original.getFilePath());
                        }

                    }
                    if (this.showUnPublished()
                            || sticker.getPublished() == 1) {
                        temp.add(sticker);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            this.stickerObjects = temp;
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * All six arrays are fetched before any list changes; getJSONArray throws JSONException for a
     * missing or non-array key, and then nothing is replaced, saved or started.
     */
    public void processJSON(JSONObject jsonObject) {
        try {
            JSONArray stickers = jsonObject.getJSONArray("stickers");
            JSONArray frames = jsonObject.getJSONArray("frames");
            JSONArray themes = jsonObject.getJSONArray("themes");
            JSONArray filters = jsonObject.getJSONArray("filters");
            JSONArray poses = jsonObject.getJSONArray("poses");
            JSONArray accessories = jsonObject.getJSONArray("accessories");

            // Each load method compares against the list as it stood at the start of this call and
            // only then swaps in its result.
            this.loadStickers(stickers);
            this.loadFilters(filters);
            this.loadPoses(poses);
            this.loadThemes(themes);
            this.loadFrames(frames);
            this.loadAccessories(accessories);

            // Saves the new full lists; loadVisibiles then clears and refills the visible lists
            // from them.
            save();
            loadVisibiles();

            // The service is started through the application context with an explicit component
            // intent.
            Intent intent = new Intent(DisneyApplication.getApplication(),
                    AssetDownloaderService.class);
            DisneyApplication.getApplication().startService(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Runs load() then loadVisibiles(); when load() fell back to core.json, processJSON already
     * rebuilt the visible lists, and this rebuild uses the lists as they stand after the last
     * save.
     */
    private AssetProvider() {
        super();
        this.load();
        this.loadVisibiles();
    }

    /**
     * Visible lists are cleared and rebuilt from the current full lists. Calling this again, as
     * both the constructor and processJSON do, drops entries no longer present.
     */
    public void loadVisibiles() {
        visibleFilterObjects.clear();
        visibleStickerObjects.clear();
        visibleAccessoryObjects.clear();
        visibleFrameObjects.clear();
        visiblePoseObjects.clear();
        visibleThemeObjects.clear();
        loadVisibileFilters();
        loadVisibileStickers();
        loadVisibileAccesories();
        loadVisibileFrames();
        loadVisibilePoses();
        loadVisibileThemes();
    }

    /**
     * Iterates a copy of the full list; the rule matches addPose: all three image checks pass, or
     * uid is "none".
     */
    public void loadVisibilePoses() {
        ArrayList<PoseObject> stickers = new ArrayList<PoseObject>(this.poseObjects);
        for (PoseObject pose : stickers) {
            if ((AssetManager.checkIfDownloaded(pose.getStickerImageUrl(),
                    "poses")
                    && AssetManager.checkIfDownloaded(
                    pose.getBorderImageUrl(), "frames")
                    && AssetManager.checkIfDownloaded(
                    pose.getPreviewImageUrl(), "poses") || pose.getUid()
                    .equalsIgnoreCase("none"))) {
                if (!visiblePoseObjects.contains(pose))
                    visiblePoseObjects.add(pose);

            }
        }
    }

    public void loadVisibileThemes() {
    }

    /**
     * Ready means present in the visible list, matched through the element's equals.
     */
    public boolean isFilterReady(FilterObject filter) {
        return visibleFilterObjects.contains(filter);
    }

    /**
     * For each of the theme's filter, frame and sticker ids that FileUtils.isValidFile accepts,
     * builds a probe carrying only that uid and asks the matching visible list's contains; an id
     * the check rejects sets no requirement. The sticker id passes if it matches a visible sticker
     * or a visible accessory. Example: accepted filter and frame ids both visible, sticker id only
     * among visible accessories, gives true.
     */
    public boolean isThemeReady(ThemeObject theme) {
        String filter_id = theme.getFilterId();
        String frame_id = theme.getFrameId();
        String sticker_id = theme.getStickerId();

        boolean ret = true;

        if (FileUtils.isValidFile(filter_id)) {
            FilterObject filter = new FilterObject();
            filter.setUid(filter_id);

            if (!visibleFilterObjects.contains(filter)) {
                ret = false;
            }
        }

        if (FileUtils.isValidFile(frame_id)) {
            FrameObject filter = new FrameObject();
            filter.setUid(frame_id);

            if (!visibleFrameObjects.contains(filter)) {
                ret = false;
            }
        }

        if (FileUtils.isValidFile(sticker_id)) {
            StickerObject sticker = new StickerObject();
            AccessoryObject accessory = new AccessoryObject();
            sticker.setUid(sticker_id);
            accessory.setUid(sticker_id);

            if (!visibleStickerObjects.contains(sticker) && !visibleAccessoryObjects.contains(accessory)) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * No "none" exemption here, matching addAccessory.
     */
    public void loadVisibileAccesories() {
        ArrayList<AccessoryObject> stickers = new ArrayList<AccessoryObject>(this.accessoryObjects);
        for (AccessoryObject sticker : stickers) {
            if (AssetManager.checkIfDownloaded(sticker.getFilePath(),
                    "accessories")) {
                if (!visibleAccessoryObjects.contains(sticker))
                    visibleAccessoryObjects.add(sticker);

            }
        }
    }

    /**
     * A file path equal to "none", ignoring case, counts as visible even when the download check
     * fails.
     */
    public void loadVisibileFrames() {
        ArrayList<FrameObject> stickers = new ArrayList<FrameObject>(this.frameObjects);
        for (FrameObject frame : stickers) {
            if (AssetManager.checkIfDownloaded(frame.getFilePath(), "frames")
                    || frame.getFilePath().equalsIgnoreCase("none")) {
                if (!visibleFrameObjects.contains(frame))
                    visibleFrameObjects.add(frame);

            }
        }
    }

    /**
     * Same rule as frames; device filtering already happened when entries entered filterObjects.
     */
    public void loadVisibileFilters() {
        ArrayList<FilterObject> stickers = new ArrayList<FilterObject>(this.filterObjects);
        for (FilterObject filter : stickers) {
            if (AssetManager.checkIfDownloaded(filter.getFilePath(), "filters")
                    || filter.getFilePath().equalsIgnoreCase("none")) {
                if (!visibleFilterObjects.contains(filter))
                    visibleFilterObjects.add(filter);

            }
        }
    }

    /**
     * Visible only when the check accepts the path under "stickers"; there is no "none" exemption.
     */
    public void loadVisibileStickers() {
        ArrayList<StickerObject> stickers = new ArrayList<StickerObject>(this.stickerObjects);

        for (StickerObject sticker : stickers) {
            if (AssetManager.checkIfDownloaded(sticker.getFilePath(),
                    "stickers")) {
                if (!visibleStickerObjects.contains(sticker))
                    visibleStickerObjects.add(sticker);

            }
        }
    }

    /**
     * Compares sizes only, not contents.
     */
    public boolean isAllThemesLoad() {
        return themeObjects.size() == this.visibleThemeObjects.size();
    }
}
