/*
 * Maps FUN names to FUN definition strings read from a fun.properties classpath resource. A static
 * initializer loads the file once into a shared Properties table when the class is initialized.
 * Every instance then answers getFUN from that one table, and the string constants are the keys
 * callers pass in. A missing file leaves the table empty and a read error is only logged, so
 * lookups return null in those cases instead of failing.
 */
package com.telbetix.webup.model.dao.impl.telbetix.conf;

import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads configuration from fun.properties file
 */
public class WebUpFUNProvider implements FUNProvider, Serializable {

    /**
     * The class has no instance fields, so serialization writes only the type; the table is static
     * and is not serialized.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances. It is assigned only in readConfiguration during class
     * initialization and is only read after that.
     */
    private static Properties properties;

    /**
     * A relative name, so Class.getResourceAsStream resolves it inside this class's package
     * directory on the classpath, not at the classpath root.
     */
    private static final String FUN_FILE_NAME = "fun.properties";

    /**
     * Keys of the FUN definitions in fun.properties
     */
    public static final String TELBETIX_OAV = "telbetix_oav";
    public static final String LAYOUT_HANDLER = "layout_handler";
    public static final String SERVICE_FUNCTIONS = "service_functions";
    public static final String SCHEDA = "scheda";
    public static final String MULTIPLE_DEC = "multiple_dec";
    public static final String OBJECT = "object";
    public static final String UI_EXT_BUTTONS = "ui_ext_buttons";
    public static final String DEFAULT_SWIPE = "default_swipe";
    public static final String SWIPE = "swipe";
    public static final String MENU_LOA12 = "menu_loa12";
    public static final String APP_MODULES = "app_modules";
    public static final String CLOSE_EMULATOR = "close_emulator";
    public static final String KILL_EMULATOR = "kill_emulator";
    public static final String EXTRA_COLUMN = "extra_column";
    public static final String EXTRA_COLUMN_MENU = "extra_column_menu";
    public static final String CHECK_NOTIFICATION = "check_notification";
    public static final String GET_NOTIFICATION = "get_notification";
    public static final String CONF_INP_1 = "conf_inp_1";
    public static final String CONF_INP_2 = "conf_inp_2";
    public static final String COMBO_OBJ_LIST_JASER = "combo_obj_list_jaser";
    public static final String COMBO_OBJ_LIST_LOA10 = "combo_obj_list_loa10";
    public static final String COMBO_OBJ_LIST_SEA = "combo_obj_list_sea";
    public static final String AUTOC_DYN_SEARCH = "autoc_dyn_search";
    public static final String COMBO_DYN_SEARCH = "combo_dyn_search";
    public static final String COMBO_DYN_VER = "combo_dyn_ver";
    public static final String INPUTTEXT_OBJ_LIST_JASER = "inputtext_obj_list_jaser";
    public static final String INPUTTEXT_OBJ_LIST_SEA = "inputtext_obj_list_sea";
    public static final String OBJECT_DESCRIPTION = "object_description";
    public static final String OBJECTS_SEARCH = "objects_search";
    /**
     * Unlike the snake_case keys around it, this key and LOGIN_FUN's are camelCase. Properties
     * lookups are case-sensitive, so the file entries must match exactly.
     */
    public static final String DEBUG_CONNECTION_METADATA = "debugConnectionMetadata";
    public static final String LOGIN_FUN = "loginFun";
    public static final String USER_CONFIGURATION = "user_configuration";
    public static final String INPUT_PANEL = "input_panel";
    public static final String POPUP_INIT_FUN = "popup_init_fun";
    public static final String TELBETIX_PROVIDER_VARIABLES = "telbetix_provider_variables";
    public static final String LAYOUT_DEFAULT_VALUES = "layout_default_values";
    public static final String PROTOTYPE_XML = "prototype_xml";
    public static final String PROTOTYPE_SCP = "prototype_scp";
    public static final String IMG_DEST = "img_dest";
    public static final String COPY_FILE_J1 = "copy_file_j1";
    public static final String COPY_FILE_J9 = "copy_file_j9";
    public static final String CLEAR_CACHE = "clear_cache";
    public static final String SCRIPT_TO_HTML = "script_to_html";
    public static final String STYLES_LOAD = "styles_load";
    public static final String FILTER_TAGS = "filter_tags";
    public static final String FILTER_TAGS_COMBO = "filter_tags_combo";
    public static final String FILTER_TAG_REMOVE = "filter_tag_remove";
    public static final String FILTER_TAG_ADD = "filter_tag_add";
    public static final String FILTER_TAG_UPD = "filter_tag_upd";
    public static final String SPL_SEARCH = "spl_search";
    public static final String SPL_MEM = "spl_mem";
    public static final String SPL_INI = "spl_ini";
    public static final String ESO_EXTENDED_PARMS = "eso_extended_parms";
    public static final String EXB_PDF = "exb_pdf";
    public static final String PING_FUN = "ping_fun";
    public static final String NEW_OBJECT = "new_object";


    static {
        // Runs once, before any getFUN call can happen. A failure here is never retried for the
        // life of the class.
        try {
            readConfiguration();
        } catch (IOException ex) {
            // Only logs, so the class still loads. Properties is already non-null at this point,
            // so getFUN returns null for any key that was not read.
            Logger.getLogger(WebUpFUNProvider.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private static void readConfiguration() throws IOException {
        // Try-with-resources closes the stream afterwards. When the resource is absent the stream
        // is null, which the statement allows and skips on close.
        try (InputStream inputStream = WebUpFUNProvider.class.getResourceAsStream(FUN_FILE_NAME)) {
            // Assigned before loading, so the table exists even if the resource is missing or load
            // fails partway through.
            properties = new Properties();
            // No resource found: the table stays empty, so every getFUN returns null and nothing
            // is logged.
            if (inputStream != null) {
                properties.load(inputStream);
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFUN(final String name) {
        // Returns the raw string stored in the file, or null if the key is absent; no default
        // value is applied. For example, getFUN(PING_FUN) looks up the ping_fun entry.
        return properties.getProperty(name);
    }
}
