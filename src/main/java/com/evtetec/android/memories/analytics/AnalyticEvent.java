/*
 * Maps screen views, button presses and one ad state to a fixed event type string and a JSON
 * payload. Every constant passes its event type to the shared constructor, which stores it in the
 * name field. Every constant also overrides the abstract getMap to build a new JSONObject on each
 * call. Three payload shapes occur: "page_view" constants carry "location" and "player_id";
 * "navigation_action" constants carry "player_id", "from_location" and "button_pressed"; ad_action
 * carries fixed placement, type, revenue, currency and locale fields. Callers read getName for the
 * event type and getMap for the data, and the two calls are independent, so their order does not
 * matter.
 */
package com.evtetec.android.memories.analytics;

import com.evtetec.android.memories.app.DisneyApplication;
import com.lorretor.android.device.DeviceIdentifier;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constant identifier and the event type are separate things: name() returns the identifier,
 * such as "CameraFlash", while getName returns the string passed to the constructor, which for
 * most constants is "navigation_action". Many constants therefore share one getName value, and
 * only their payload contents tell them apart.
 */
public enum AnalyticEvent {

	/**
	 * This is the only constant whose event type equals its identifier. Its getMap never calls
	 * DeviceIdentifier, so its payload has no "player_id" key, unlike every other constant.
	 */
	ad_action("ad_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			// A key containing a slash is an ordinary string key to JSONObject, so
			// "data/placement" and "data/type" are flat top-level keys, not nested objects.
			dataMap.put("data/placement", "More_Disney");
			dataMap.put("data/type", "Button_Loaded");
			// Revenue is put as the text "0", not the number 0, so the serialized payload shows it
			// in quotes; the currency is a fixed literal and does not follow the device locale.
			dataMap.put("gross_revenue", "0");
			dataMap.put("currency", "USD");
			// getDisplayName without an argument renders the US locale in the device's default
			// display language. On an English device it yields "English (United States)", and on a
			// device set to another language it yields that language's wording, so the value can
			// differ between users.
			dataMap.put("locale", Locale.US.getDisplayName());
			return dataMap;
		}
	},
	
	/**
	 * The first-launch event uses the ordinary "page_view" type, with "FirstOpen" as its location.
	 * A consumer separates it from other page views by the location value, not by the event type.
	 */
	FirstOpen("page_view") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("location", "FirstOpen");
			// The identifier is fetched from the application object on every getMap call, not once
			// when the enum loads. The payload therefore holds whatever DeviceIdentifier.id
			// returns at the moment of the call.
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			return dataMap;
		}
	},
	
	/**
	 * This is the first navigation constant. Each navigation constant puts "player_id" first, then
	 * a fixed source screen and a fixed button label, and takes no arguments, so repeated calls
	 * for one constant differ at most in the player_id value.
	 */
	NavigationCamera("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			// Each call repeats the application lookup, so logging many events repeats the
			// identifier lookup once per event.
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Navigation");
			dataMap.put("button_pressed", "Camera");
			return dataMap;
		}
	},
	
	/**
	 * The three "Navigation" constants differ only in button_pressed. This one yields
	 * from_location "Navigation" and button_pressed "DisneyTime", the same string that a later
	 * page view reports as its location.
	 */
	NavigationDisneyTime("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Navigation");
			dataMap.put("button_pressed", "DisneyTime");
			return dataMap;
		}
	},

	/**
	 * The label "Memories" here matches the from_location that the memories-screen constants use
	 * further down, which lets a press be paired with the screen it leads to by equal strings.
	 */
	NavigationMemories("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Navigation");
			dataMap.put("button_pressed", "Memories");
			return dataMap;
		}
	},
	
	/**
	 * Overflow-menu presses use "Overflow" as from_location, kept apart from the "Navigation"
	 * source used by the three constants above.
	 */
	OverflowSettings("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Overflow");
			dataMap.put("button_pressed", "Settings");
			return dataMap;
		}
	},
	
	/**
	 * The label "About" is the same string that AboutPageView reports as location and that the
	 * about-screen buttons use as from_location.
	 */
	OverflowAbout("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Overflow");
			dataMap.put("button_pressed", "About");
			return dataMap;
		}
	},
	
	/**
	 * The button label "SlideShow" has a capital S. MemoriesSlideshow and PhotoDaySlideshow send
	 * "Slideshow", so the payloads carry two different spellings for slideshow presses.
	 */
	HomeSlideShow("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Home");
			dataMap.put("button_pressed", "SlideShow");
			return dataMap;
		}
	},

	/**
	 * Camera-screen buttons share from_location "Camera", the same string as CameraPageView's
	 * location. This group and the CameraPose to CameraFlip group below differ only in
	 * button_pressed.
	 */
	CameraCancel("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Camera");
			dataMap.put("button_pressed", "Cancel");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "Camera" and button_pressed "Flash". Nothing in the payload
	 * records whether the flash was turned on or off.
	 */
	CameraFlash("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Camera");
			dataMap.put("button_pressed", "Flash");
			return dataMap;
		}
	},
	
	/**
	 * The label "TakePicture" is the only camera-screen value naming the shutter action; later
	 * preview and edit events use their own source strings.
	 */
	CameraTakePicture("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Camera");
			dataMap.put("button_pressed", "TakePicture");
			return dataMap;
		}
	},
	
	/**
	 * The notification constants come in Theme and Pose variants, each with an "Add" and a
	 * "Cancel" button and a matching page view further down. All of them use the source strings
	 * "ThemeSelectionNotification" and "PoseSelectionNotification".
	 */
	ThemeSelectionNotificationAdd("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "ThemeSelectionNotification");
			dataMap.put("button_pressed", "Add");
			return dataMap;
		}
	},

	/**
	 * This matches the Theme variant above except for the source string, so the two notifications
	 * can only be told apart by from_location.
	 */
	PoseSelectionNotificationAdd("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PoseSelectionNotification");
			dataMap.put("button_pressed", "Add");
			return dataMap;
		}
	},
	
	/**
	 * The Cancel variants reuse the notification source strings and differ from the Add variants
	 * only in button_pressed.
	 */
	ThemeSelectionNotificationCancel("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "ThemeSelectionNotification");
			dataMap.put("button_pressed", "Cancel");
			return dataMap;
		}
	},

	/**
	 * This pairs with PoseSelectionNotificationAdd, and the two are separated only by the labels
	 * "Add" and "Cancel".
	 */
	PoseSelectionNotificationCancel("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PoseSelectionNotification");
			dataMap.put("button_pressed", "Cancel");
			return dataMap;
		}
	},
	
	/**
	 * Page views use the key "location" rather than "from_location" and have no "button_pressed".
	 * A consumer must therefore branch on getName before reading keys, or a lookup of
	 * from_location will find nothing.
	 */
	ThemeSelectionNotificationPageView("page_view") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("location", "ThemeSelectionNotification");
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			return dataMap;
		}
	},
		
	/**
	 * The location value equals the source string of the Pose notification buttons, so the view
	 * and its presses share one identifying string.
	 */
	PoseSelectionNotificationPageView("page_view") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("location", "PoseSelectionNotification");
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			return dataMap;
		}
	},

	/**
	 * This opens the second camera group. Like the first, it yields from_location "Camera", here
	 * with button_pressed "Pose".
	 */
	CameraPose("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Camera");
			dataMap.put("button_pressed", "Pose");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "Camera" and button_pressed "Theme". ThemeSelection events below
	 * use their own source string, not "Camera".
	 */
	CameraTheme("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Camera");
			dataMap.put("button_pressed", "Theme");
			return dataMap;
		}
	},
	
	/**
	 * The label "Photos" is recorded as a camera press, and no photo count or selection goes into
	 * the payload.
	 */
	CameraPhotos("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Camera");
			dataMap.put("button_pressed", "Photos");
			return dataMap;
		}
	},
	
	/**
	 * The constant is named Flip, but it sends "ToggleCamera" as button_pressed. Only the payload
	 * value reaches the JSON, so a search for "Flip" in camera events finds nothing. EditPhoto's
	 * "Flip" is a different event.
	 */
	CameraFlip("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Camera");
			dataMap.put("button_pressed", "ToggleCamera");
			return dataMap;
		}
	},
	
	/**
	 * CameraPreview buttons use source "CameraPreview", the same string as CameraPreviewPageView's
	 * location, so presses and the page view can be joined by equal strings.
	 */
	CameraPreviewBack("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "CameraPreview");
			dataMap.put("button_pressed", "Back");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "CameraPreview" and button_pressed "Save". The payload does not
	 * say where the image went.
	 */
	CameraPreviewSave("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "CameraPreview");
			dataMap.put("button_pressed", "Save");
			return dataMap;
		}
	},
	
	/**
	 * "EditPhoto" as a preview label leads naming-wise to the "CameraEditPhoto" source below. The
	 * strings differ, so joining them needs both exact values.
	 */
	CameraPreviewEditPhoto("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "CameraPreview");
			dataMap.put("button_pressed", "EditPhoto");
			return dataMap;
		}
	},
	
	/**
	 * The preview's "Decorate" label matches the "Decorate" source and location strings used by
	 * the decorate constants and DecoratePageView.
	 */
	CameraPreviewDecorate("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "CameraPreview");
			dataMap.put("button_pressed", "Decorate");
			return dataMap;
		}
	},
	/**
	 * Edit-photo buttons use source "CameraEditPhoto", while CameraEditPageView reports location
	 * "CameraEdit". The two strings differ, so they do not match on equality.
	 */
	CameraEditPhotoDone("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "CameraEditPhoto");
			dataMap.put("button_pressed", "Done");
			return dataMap;
		}
	},
	
	/**
	 * "Back" here differs from the other Back constants only in from_location, for example
	 * "CameraPreview" or "Decorate", so the source is needed to tell them apart.
	 */
	CameraEditPhotoBack("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "CameraEditPhoto");
			dataMap.put("button_pressed", "Back");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "CameraEditPhoto" and button_pressed "Flip", distinct from
	 * CameraFlip's "ToggleCamera" label.
	 */
	CameraEditPhotoFlip("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "CameraEditPhoto");
			dataMap.put("button_pressed", "Flip");
			return dataMap;
		}
	},

	/**
	 * "Crop" is recorded without crop dimensions or any other detail. Only the press itself is
	 * captured.
	 */
	CameraEditPhotoCrop("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "CameraEditPhoto");
			dataMap.put("button_pressed", "Crop");
			return dataMap;
		}
	},
	
	/**
	 * Decorate-screen buttons share source "Decorate"; this group runs through DecorateThemes and
	 * differs only in button_pressed.
	 */
	DecorateAccessories("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Decorate");
			dataMap.put("button_pressed", "Accessories");
			return dataMap;
		}
	},
	
	/**
	 * The label "Stickers" pairs by meaning with the StickerSelection source below, but the
	 * strings differ, so no key links them directly.
	 */
	DecorateStickers("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Decorate");
			dataMap.put("button_pressed", "Stickers");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "Decorate" and button_pressed "Filters". The filter chosen later
	 * is reported by FilterSelectionFilterSelected without naming the filter.
	 */
	DecorateFilters("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Decorate");
			dataMap.put("button_pressed", "Filters");
			return dataMap;
		}
	},
	
	/**
	 * The label "Frames" is a fixed literal. Adding a new decorate button means adding a new
	 * constant with its own label, because getMap takes no parameters.
	 */
	DecorateFrames("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Decorate");
			dataMap.put("button_pressed", "Frames");
			return dataMap;
		}
	},
	
	/**
	 * "Done" also appears for CameraEditPhotoDone, with source "CameraEditPhoto"; only
	 * from_location distinguishes the two.
	 */
	DecorateDone("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Decorate");
			dataMap.put("button_pressed", "Done");
			return dataMap;
		}
	},
	
	/**
	 * Back from the decorate screen, which differs from CameraEditPhotoBack only in from_location.
	 */
	DecorateBack("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Decorate");
			dataMap.put("button_pressed", "Back");
			return dataMap;
		}
	},
	
	/**
	 * This is listed after Done and Back. Declaration order affects ordinal() and values() order,
	 * not the payload.
	 */
	DecorateThemes("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Decorate");
			dataMap.put("button_pressed", "Themes");
			return dataMap;
		}
	},
	
	/**
	 * Each of the Pose, Sticker, Filter, Theme, Frame and Accessory selection screens has a
	 * Checkmark, a Back and an item-selected constant. Each uses the screen name as from_location.
	 */
	PoseSelectionCheckmark("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PoseSelection");
			dataMap.put("button_pressed", "Checkmark");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "StickerSelection" and button_pressed "Checkmark". The sticker
	 * picked is not included.
	 */
	StickerSelectionCheckmark("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "StickerSelection");
			dataMap.put("button_pressed", "Checkmark");
			return dataMap;
		}
	},
	
	/**
	 * The source "FilterSelection" is shared with FilterSelectionBack and
	 * FilterSelectionFilterSelected.
	 */
	FilterSelectionCheckmark("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "FilterSelection");
			dataMap.put("button_pressed", "Checkmark");
			return dataMap;
		}
	},
	
	/**
	 * "ThemeSelection" differs from "ThemeSelectionNotification", so confirming on the selection
	 * screen and adding from the notification stay separate in the data.
	 */
	ThemeSelectionCheckmark("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "ThemeSelection");
			dataMap.put("button_pressed", "Checkmark");
			return dataMap;
		}
	},
	
	/**
	 * This has the same shape as the other Checkmark constants, with only the source string
	 * "FrameSelection" changed.
	 */
	FrameSelectionCheckmark("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "FrameSelection");
			dataMap.put("button_pressed", "Checkmark");
			return dataMap;
		}
	},
	
	/**
	 * This is the last Checkmark constant in the selection group. MemoriesCheckmark and
	 * AlbumListingCheckmark use the same label from other sources.
	 */
	AccessorySelectionCheckmark("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "AccessorySelection");
			dataMap.put("button_pressed", "Checkmark");
			return dataMap;
		}
	},
	
	/**
	 * The Back constants list the selection screens in the same order as the Checkmark constants
	 * above, each repeating its screen's source string.
	 */
	PoseSelectionBack("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PoseSelection");
			dataMap.put("button_pressed", "Back");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "StickerSelection" and button_pressed "Back".
	 */
	StickerSelectionBack("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "StickerSelection");
			dataMap.put("button_pressed", "Back");
			return dataMap;
		}
	},
	
	/**
	 * Back from filter selection, which differs from FilterSelectionCheckmark only in
	 * button_pressed.
	 */
	FilterSelectionBack("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "FilterSelection");
			dataMap.put("button_pressed", "Back");
			return dataMap;
		}
	},
	
	/**
	 * Back from theme selection, which reuses the "ThemeSelection" source.
	 */
	ThemeSelectionBack("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "ThemeSelection");
			dataMap.put("button_pressed", "Back");
			return dataMap;
		}
	},
	
	/**
	 * Back from frame selection, with the "FrameSelection" source.
	 */
	FrameSelectionBack("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "FrameSelection");
			dataMap.put("button_pressed", "Back");
			return dataMap;
		}
	},
	
	/**
	 * Back from accessory selection, which closes the Back group.
	 */
	AccessorySelectionBack("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "AccessorySelection");
			dataMap.put("button_pressed", "Back");
			return dataMap;
		}
	},
	
	/**
	 * Memories-screen constants share from_location "Memories", matching the label sent by
	 * NavigationMemories.
	 */
	MemoriesCreateNewAlbum("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Memories");
			dataMap.put("button_pressed", "CreateNewAlbum");
			return dataMap;
		}
	},
	
	/**
	 * The label "AllMemoriesAlbum" and the "UserAlbum" label below separate the two kinds of album
	 * tap. Neither includes an album identifier.
	 */
	MemoriesAllMemoriesAlbum("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Memories");
			dataMap.put("button_pressed", "AllMemoriesAlbum");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "Memories" and button_pressed "UserAlbum", the same for every
	 * user album tapped.
	 */
	MemoriesUserAlbum("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Memories");
			dataMap.put("button_pressed", "UserAlbum");
			return dataMap;
		}
	},
	
	/**
	 * The "Friends" label here matches the from_location used by the friends-screen constants
	 * further down.
	 */
	MemoriesFriends("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Memories");
			dataMap.put("button_pressed", "Friends");
			return dataMap;
		}
	},
	
	/**
	 * The label is "Slideshow" with a lowercase s, unlike HomeSlideShow and AlbumListingSlideshow.
	 */
	MemoriesSlideshow("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Memories");
			dataMap.put("button_pressed", "Slideshow");
			return dataMap;
		}
	},
	
	/**
	 * "SelectAlbums" is a fixed label, so the number of albums selected is not recorded.
	 */
	MemoriesSelectAlbums("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Memories");
			dataMap.put("button_pressed", "SelectAlbums");
			return dataMap;
		}
	},
	
	/**
	 * "Edit" also appears from "AlbumListing" and "PhotoDay"; from_location separates them.
	 */
	MemoriesEdit("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Memories");
			dataMap.put("button_pressed", "Edit");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "Memories" and button_pressed "Delete". What was deleted is not
	 * included.
	 */
	MemoriesDelete("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Memories");
			dataMap.put("button_pressed", "Delete");
			return dataMap;
		}
	},
	
	/**
	 * "Share" is sent from several sources, including Memories, AlbumListing, PhotoDetail and
	 * PhotoDay, with the same label each time.
	 */
	MemoriesShare("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Memories");
			dataMap.put("button_pressed", "Share");
			return dataMap;
		}
	},
	
	/**
	 * Checkmark from the memories screen, which shares its label with the selection-screen and
	 * album-listing checkmarks.
	 */
	MemoriesCheckmark("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Memories");
			dataMap.put("button_pressed", "Checkmark");
			return dataMap;
		}
	},
	
	/**
	 * "AlbumCreated" goes in the button_pressed field like the other labels, so the payload shape
	 * does not separate presses from results.
	 */
	MemoriesAlbumCreated("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Memories");
			dataMap.put("button_pressed", "AlbumCreated");
			return dataMap;
		}
	},
	
	/**
	 * AlbumListing constants share from_location "AlbumListing". This label is "SlideShow" with a
	 * capital S, like HomeSlideShow.
	 */
	AlbumListingSlideshow("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "AlbumListing");
			dataMap.put("button_pressed", "SlideShow");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "AlbumListing" and button_pressed "Edit".
	 */
	AlbumListingEdit("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "AlbumListing");
			dataMap.put("button_pressed", "Edit");
			return dataMap;
		}
	},
	
	/**
	 * "Photo" records a photo tap in an album listing without identifying the photo.
	 */
	AlbumListingPhoto("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "AlbumListing");
			dataMap.put("button_pressed", "Photo");
			return dataMap;
		}
	},
	
	/**
	 * This matches MemoriesDelete except for the source string.
	 */
	AlbumListingDelete("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "AlbumListing");
			dataMap.put("button_pressed", "Delete");
			return dataMap;
		}
	},
	
	/**
	 * Checkmark from album listing; the label is reused across several screens.
	 */
	AlbumListingCheckmark("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "AlbumListing");
			dataMap.put("button_pressed", "Checkmark");
			return dataMap;
		}
	},
	
	/**
	 * This matches MemoriesShare except for from_location "AlbumListing".
	 */
	AlbumListingShare("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "AlbumListing");
			dataMap.put("button_pressed", "Share");
			return dataMap;
		}
	},
	
	/**
	 * PhotoDetail constants share from_location "PhotoDetail". The label "Wand" is also sent by
	 * EditMemoryWand, with source "EditMemory".
	 */
	PhotoDetailWand("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PhotoDetail");
			dataMap.put("button_pressed", "Wand");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "PhotoDetail" and button_pressed "Share".
	 */
	PhotoDetailShare("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PhotoDetail");
			dataMap.put("button_pressed", "Share");
			return dataMap;
		}
	},
	
	/**
	 * This label is "SlideShow" with a capital S, matching HomeSlideShow and AlbumListingSlideshow
	 * rather than the lowercase form.
	 */
	PhotoDetailSlideshow("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PhotoDetail");
			dataMap.put("button_pressed", "SlideShow");
			return dataMap;
		}
	},
	
	/**
	 * Delete from photo detail, one of several Delete constants separated only by source.
	 */
	PhotoDetailDelete("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PhotoDetail");
			dataMap.put("button_pressed", "Delete");
			return dataMap;
		}
	},
	
	/**
	 * Friends-screen constants share from_location "Friends", the label NavigationMemories'
	 * sibling MemoriesFriends sends.
	 */
	FriendsDisneyMemoriesFriendsHeader("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Friends");
			dataMap.put("button_pressed", "DisneyMemoriesFriendsHeader");
			return dataMap;
		}
	},
	
	/**
	 * The header labels are fixed strings, so which header row was tapped is carried by the label
	 * alone.
	 */
	FriendsInviteFriendsHeader("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Friends");
			dataMap.put("button_pressed", "InviteFriendsHeader");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "Friends" and button_pressed "Compose".
	 */
	FriendsCompose("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Friends");
			dataMap.put("button_pressed", "Compose");
			return dataMap;
		}
	},
	
	/**
	 * "Search" records the press only; no query text enters the payload.
	 */
	FriendsSearch("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Friends");
			dataMap.put("button_pressed", "Search");
			return dataMap;
		}
	},
	
	/**
	 * This pair shares its from_location with the location of the final page-view constant and
	 * with NavigationDisneyTime's label.
	 */
	DisneyTimePhotoDay("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "DisneyTime");
			dataMap.put("button_pressed", "PhotoDay");
			return dataMap;
		}
	},
	
	/**
	 * The label "Alarms" pairs by meaning with the "Alarm" source used by AlarmEventTypeSelected
	 * and AlarmCharacterSelected, but the strings differ.
	 */
	DisneyTimeAlarms("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "DisneyTime");
			dataMap.put("button_pressed", "Alarms");
			return dataMap;
		}
	},
	
	/**
	 * PhotoDay constants share from_location "PhotoDay", which matches the "PhotoDay" label sent
	 * from the previous pair.
	 */
	PhotoDayMonthPicker("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PhotoDay");
			dataMap.put("button_pressed", "MonthPicker");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "PhotoDay" and button_pressed "Grid".
	 */
	PhotoDayGrid("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PhotoDay");
			dataMap.put("button_pressed", "Grid");
			return dataMap;
		}
	},
	
	/**
	 * Edit from the photo-day screen, separated from the other Edit constants by source.
	 */
	PhotoDayEdit("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PhotoDay");
			dataMap.put("button_pressed", "Edit");
			return dataMap;
		}
	},
	
	/**
	 * Lowercase "Slideshow", matching MemoriesSlideshow rather than HomeSlideShow.
	 */
	PhotoDaySlideshow("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PhotoDay");
			dataMap.put("button_pressed", "Slideshow");
			return dataMap;
		}
	},
	
	/**
	 * Share from the photo-day screen.
	 */
	PhotoDayShare("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PhotoDay");
			dataMap.put("button_pressed", "Share");
			return dataMap;
		}
	},
	
	/**
	 * AlarmAlert buttons share source "AlarmAlert", the same string as AlarmAlertPageView's
	 * location.
	 */
	AlarmAlertView("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "AlarmAlert");
			dataMap.put("button_pressed", "View");
			return dataMap;
		}
	},
	
	/**
	 * "Dismiss" is the only dismiss label in the enum.
	 */
	AlarmAlertDismiss("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "AlarmAlert");
			dataMap.put("button_pressed", "Dismiss");
			return dataMap;
		}
	},
	
	/**
	 * About-screen buttons use source "About", the same string AboutPageView reports as location
	 * and OverflowAbout sends as its label.
	 */
	AboutMoreDisney("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "About");
			dataMap.put("button_pressed", "MoreDisney");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "About" and button_pressed "TermsUse".
	 */
	AboutTermsUse("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "About");
			dataMap.put("button_pressed", "TermsUse");
			return dataMap;
		}
	},
	
	/**
	 * This has the same shape as its neighbours, with only the label changed.
	 */
	AboutPrivacyPolicy("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "About");
			dataMap.put("button_pressed", "PrivacyPolicy");
			return dataMap;
		}
	},
	
	/**
	 * About-screen legal notices press.
	 */
	AboutLegalNotices("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "About");
			dataMap.put("button_pressed", "LegalNotices");
			return dataMap;
		}
	},
	
	/**
	 * "DeleteMemories" from About is a different label from the plain "Delete" used on the
	 * memories and photo screens.
	 */
	AboutDeleteMemories("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "About");
			dataMap.put("button_pressed", "DeleteMemories");
			return dataMap;
		}
	},
	
	/**
	 * The source "Alarm" differs from "AlarmAlert", so alarm setup and alarm alert events do not
	 * share a from_location. The chosen event type itself is not included.
	 */
	AlarmEventTypeSelected("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Alarm");
			dataMap.put("button_pressed", "EventTypeSelected");
			return dataMap;
		}
	},
	
	/**
	 * Like the constant above, this records that a character was selected without saying which
	 * one.
	 */
	AlarmCharacterSelected("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Alarm");
			dataMap.put("button_pressed", "CharacterSelected");
			return dataMap;
		}
	},
		
	/**
	 * This page view puts player_id before location, the reverse of the others. JSONObject is
	 * keyed by name, so the order of the put calls does not change which keys the payload holds.
	 */
	PhotoDayPhotoPageView("page_view") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("location", "PhotoDayPhoto");
			return dataMap;
		}
	},
	
	/**
	 * The About page view, whose location string matches the about-screen button source.
	 */
	AboutPageView("page_view") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("location", "About");
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			return dataMap;
		}
	},
	
	/**
	 * The location "Settings" is also the from_location of the two settings toggle constants
	 * below.
	 */
	SettingsPageView("page_view") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("location", "Settings");
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			return dataMap;
		}
	},
	
	/**
	 * The location "Home" matches HomeSlideShow's from_location.
	 */
	HomePageView("page_view") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("location", "Home");
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			return dataMap;
		}
	},
	
	/**
	 * The location "Camera" matches the source of both camera button groups.
	 */
	CameraPageView("page_view") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("location", "Camera");
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			return dataMap;
		}
	},
	
	/**
	 * The location is "CameraEdit", not "CameraEditPhoto" as the edit-photo buttons send, so an
	 * equality join between them fails.
	 */
	CameraEditPageView("page_view") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("location", "CameraEdit");
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			return dataMap;
		}
	},
	
	/**
	 * The location "CameraPreview" matches the four preview button constants.
	 */
	CameraPreviewPageView("page_view") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("location", "CameraPreview");
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			return dataMap;
		}
	},
	
	/**
	 * The location "Decorate" matches the decorate button group and CameraPreviewDecorate's label.
	 */
	DecoratePageView("page_view") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("location", "Decorate");
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			return dataMap;
		}
	},
	
	/**
	 * The location "AlarmAlert" matches AlarmAlertView and AlarmAlertDismiss.
	 */
	AlarmAlertPageView("page_view") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("location", "AlarmAlert");
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			return dataMap;
		}
	},
	
	/**
	 * The item-selected constants record that an item was chosen on each selection screen. None
	 * adds the item's identity, because getMap takes no parameters.
	 */
	PoseSelectionPoseSelected("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PoseSelection");
			dataMap.put("button_pressed", "PoseSelected");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "StickerSelection" and button_pressed "StickerSelected".
	 */
	StickerSelectionStickerSelected("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "StickerSelection");
			dataMap.put("button_pressed", "StickerSelected");
			return dataMap;
		}
	},
	
	/**
	 * The same pattern applies to the filter selection screen.
	 */
	FilterSelectionFilterSelected("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "FilterSelection");
			dataMap.put("button_pressed", "FilterSelected");
			return dataMap;
		}
	},
	
	/**
	 * The same pattern applies to the theme selection screen.
	 */
	ThemeSelectionThemeSelected("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "ThemeSelection");
			dataMap.put("button_pressed", "ThemeSelected");
			return dataMap;
		}
	},
	
	/**
	 * The same pattern applies to the frame selection screen.
	 */
	FrameSelectionFrameSelected("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "FrameSelection");
			dataMap.put("button_pressed", "FrameSelected");
			return dataMap;
		}
	},
	
	/**
	 * This closes the item-selected group with the accessory screen.
	 */
	AccessorySelectionAccessorySelected("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "AccessorySelection");
			dataMap.put("button_pressed", "AccessorySelected");
			return dataMap;
		}
	},
	
	/**
	 * PhotoDayAddTo and PhotoDetailAddTo send the same "AddTo" label and differ only in
	 * from_location. The target album is not included.
	 */
	PhotoDayAddTo("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PhotoDay");
			dataMap.put("button_pressed", "AddTo");
			return dataMap;
		}
	},

	/**
	 * This matches PhotoDayAddTo with source "PhotoDetail".
	 */
	PhotoDetailAddTo("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "PhotoDetail");
			dataMap.put("button_pressed", "AddTo");
			return dataMap;
		}
	},
	
	/**
	 * The settings toggles record that a switch changed, not its new on or off state, since no
	 * value besides the label is put.
	 */
	SettingsAutoAlbumCreateToggled("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Settings");
			dataMap.put("button_pressed", "AutoAlbumCreateToggled");
			return dataMap;
		}
	},
	
	/**
	 * getMap yields from_location "Settings" and button_pressed "AutoSaveToggled".
	 */
	SettingsAutoSaveToggled("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Settings");
			dataMap.put("button_pressed", "AutoSaveToggled");
			return dataMap;
		}
	},
	
	/**
	 * The source "Album" is separate from "AlbumListing", so album privacy toggles do not group
	 * with album listing presses by source.
	 */
	AlbumPrivacyToggled("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "Album");
			dataMap.put("button_pressed", "PrivacyToggled");
			return dataMap;
		}
	},
	
	/**
	 * EditMemory constants share source "EditMemory" and labels starting with "Wand". The bare
	 * "Wand" label is EditMemoryWand below.
	 */
	EditMemoryWandFlip("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "EditMemory");
			dataMap.put("button_pressed", "WandFlip");
			return dataMap;
		}
	},
	
	/**
	 * This is the same shape with the label "WandCopy".
	 */
	EditMemoryWandCopy("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "EditMemory");
			dataMap.put("button_pressed", "WandCopy");
			return dataMap;
		}
	},
	
	/**
	 * This is the same shape with the label "WandBehind".
	 */
	EditMemoryWandBehind("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "EditMemory");
			dataMap.put("button_pressed", "WandBehind");
			return dataMap;
		}
	},
	
	/**
	 * "WandDelete" is distinct from the plain "Delete" labels, so wand deletions stay apart from
	 * photo and album deletions.
	 */
	EditMemoryWandDelete("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "EditMemory");
			dataMap.put("button_pressed", "WandDelete");
			return dataMap;
		}
	},
	
	/**
	 * This sends the bare "Wand" label, equal to PhotoDetailWand's label, and only the
	 * "EditMemory" source separates the two.
	 */
	EditMemoryWand("navigation_action") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			dataMap.put("from_location", "EditMemory");
			dataMap.put("button_pressed", "Wand");
			return dataMap;
		}
	},
	
	/**
	 * The semicolon after this constant ends the constant list; the field, constructor and methods
	 * must follow it.
	 */
	DisneyTimePageView("page_view") {
		public JSONObject getMap() throws JSONException {
			JSONObject dataMap = new JSONObject();
			dataMap.put("location", "DisneyTime");
			dataMap.put("player_id", DeviceIdentifier.id(DisneyApplication.getApplication()));
			return dataMap;
		}
	};

	/**
	 * This holds the event type string, not the constant identifier. It is set once by the
	 * constructor and is not reassigned in the shown code, and it does not clash with name(),
	 * because the field of the same name in java.lang.Enum is private.
	 */
	private String name;

	/**
	 * Enum constructors are private and run once per constant when the enum class initializes, so
	 * each constant's parenthesized string arrives here exactly once.
	 */
	private AnalyticEvent(String name) {
		this.name = name;
	}

	/**
	 * This returns the shared event type rather than the identifier. For example,
	 * CameraFlash.getName() gives "navigation_action", HomePageView.getName() gives "page_view",
	 * and ad_action.getName() gives "ad_action".
	 */
	public String getName() {
		return name;
	}

	/**
	 * Because this is abstract, every constant must supply a body, and a new constant without one
	 * fails to compile. JSONException is declared because JSONObject.put declares it, so callers
	 * must catch or propagate it.
	 */
	public abstract JSONObject getMap() throws JSONException;
}
