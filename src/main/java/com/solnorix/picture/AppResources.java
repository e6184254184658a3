/*
 * Copies generated Android resource ids into constants grouped by resource type in nested holder
 * classes. Code such as CropHelper reads them as AppResources.DrawableRes2.thumbnails or
 * AppResources.StringRes2.compressing instead of going to R directly. Each constant takes the
 * value of the R field with the same name. Adding, renaming or removing a resource therefore means
 * editing both the resource itself and the matching line here.
 */
package com.solnorix.picture;

public final class AppResources {
    /**
     * String resource ids, each usable with getString on a Context; the value is an id, not the
     * text.
     */
    public static final class StringRes2 {
        public static final int app_name = R.string.app_name;
        public static final int cancel = R.string.cancel;
        public static final int save = R.string.save;
        public static final int can_not_find_picture = R.string.can_not_find_picture;
        /**
         * CropHelper's default handler shows this as a short toast for every error reported while
         * an activity is held, whatever error message was passed in.
         */
        public static final int can_not_load = R.string.can_not_load;
        /**
         * Message of the non-cancelable progress dialog CropHelper shows while it compresses a
         * picture before starting the crop screen.
         */
        public static final int compressing = R.string.compressing;
        public static final int take_picture_fail = R.string.take_picture_fail;
        public static final int no_storage_card = R.string.no_storage_card;
        public static final int preparing_card = R.string.preparing_card;
        public static final int not_enough_space = R.string.not_enough_space;

    }

    /**
     * View ids. An id here resolves to a view only inside a layout that declares it, so the same
     * constant can name different views in different layouts.
     */
    public static final class IdRes2 {
        public static final int surfaceView = R.id.surfaceView;


        public static final int title = R.id.title;
        public static final int image = R.id.image;
        public static final int focus_index = R.id.focus_index;
        public static final int masking = R.id.masking;
        public static final int rotate = R.id.rotate;
        public static final int discard = R.id.discard;
        public static final int save = R.id.save;
        public static final int camera_top = R.id.camera_top;

        public static final int back = R.id.back;
        public static final int flashBtn = R.id.flashBtn;
        public static final int buttonLayout = R.id.buttonLayout;
        public static final int takepicture = R.id.takepicture;
        public static final int panel_take_photo = R.id.panel_take_photo;
        public static final int change = R.id.change;
        public static final int z_base_camera_over_img = R.id.z_base_camera_over_img;
        public static final int header = R.id.header;
        public static final int ll_bottom = R.id.ll_bottom;

        public static final int image_view_logo = R.id.image_view_logo;
        public static final int ucrop = R.id.ucrop;
        public static final int ucrop_tips = R.id.ucrop_tips;
        public static final int image_view_crop = R.id.image_view_crop;
        public static final int view_overlay = R.id.view_overlay;

        public static final int ucrop_frame = R.id.ucrop_frame;


    }

    /**
     * Layout ids for inflation. A line naming a layout file that does not exist fails at build
     * time, because the R field it reads would not exist either.
     */
    public static final class LayoutRes {
        public static final int cropimage = R.layout.cropimage;
        public static final int activity_camera = R.layout.activity_camera;
        public static final int ucrop_activity_photobox = R.layout.ucrop_activity_photobox;
        public static final int ucrop_view = R.layout.ucrop_view;
        public static final int ucrop_header = R.layout.ucrop_header;

    }

    /**
     * Drawable ids; like every constant here, the value is a resource id, not a loaded image.
     */
    public static final class DrawableRes2 {
        public static final int icon_nav_arrow_back = R.drawable.icon_nav_arrow_back;
        public static final int orange1 = R.drawable.orange1;
        public static final int orange2 = R.drawable.orange2;
        public static final int orange3 = R.drawable.orange3;
        public static final int camera_flip = R.drawable.camera_flip;
        public static final int camera_library = R.drawable.camera_library;
        public static final int camera_flash_auto = R.drawable.camera_flash_auto;
        public static final int camera_flash_off = R.drawable.camera_flash_off;
        public static final int camera_flash_on = R.drawable.camera_flash_on;
        /**
         * Used by CropHelper's displayOptions both for an empty image URI and for a failed load,
         * so it is the picture a target view falls back to.
         */
        public static final int thumbnails = R.drawable.thumbnails;
        public static final int ucrop_ic_crop = R.drawable.ucrop_ic_crop;
        public static final int btn_take_photo = R.drawable.btn_take_photo;
        public static final int button_bg = R.drawable.button_bg;
        public static final int cam_focus =R.drawable.cam_focus;

    }

    /**
     * Color ids, not ARGB values. A caller must resolve them through Resources before painting
     * with them.
     */
    public static final class ColorRes {
        public static final int blue = R.color.blue;
        public static final int new_yellow = R.color.new_yellow;
        public static final int text_default = R.color.text_default;
        public static final int white = R.color.white;
        public static final int color_999999 = R.color.color_999999;
        public static final int ucrop_color_widget_active = R.color.ucrop_color_widget_active;
        public static final int ucrop_color_default_crop_frame = R.color.ucrop_color_default_crop_frame;
        public static final int ucrop_color_default_crop_grid = R.color.ucrop_color_default_crop_grid;
        public static final int ucrop_color_default_dimmed = R.color.ucrop_color_default_dimmed;
        public static final int ucrop_color_default_logo = R.color.ucrop_color_default_logo;

    }

    /**
     * Dimension ids; they must be resolved, for example with getDimensionPixelSize, to obtain a
     * size in pixels.
     */
    public static final class DimenRes {
        public static final int padding_center = R.dimen.padding_center;
        public static final int condition_button_margin = R.dimen.condition_button_margin;
        public static final int spacing_normal = R.dimen.spacing_normal;
        public static final int spacing_side = R.dimen.spacing_side;
        public static final int spacing_ss_tiny = R.dimen.spacing_ss_tiny;
        public static final int wlqq_title_bar_height = R.dimen.wlqq_title_bar_height;
        public static final int title_size = R.dimen.title_size;
        public static final int title_icon_padding = R.dimen.title_icon_padding;

    }

    public static final class AnimRes {
        public static final int fade_in = R.anim.fade_in;

    }

    /**
     * Each int[] here is the attribute array a custom view passes to obtainStyledAttributes. The
     * int fields after it are indexes into that array, used with the getters of the returned
     * TypedArray.
     */
    public static final class Styleable {
        /**
         * Only the array reference is assigned, so this field and R.styleable.ucrop_UCropView name
         * the same array object.
         */
        public static final int[] ucrop_UCropView = R.styleable.ucrop_UCropView;
        /**
         * An index is only meaningful with the array it is named after. Reading it from a
         * TypedArray built from ucrop_AspectRatioTextView would fetch an unrelated attribute.
         */
        public static final int ucrop_UCropView_ucrop_aspect_ratio_x = R.styleable.ucrop_UCropView_ucrop_aspect_ratio_x;
        public static final int ucrop_UCropView_ucrop_aspect_ratio_y= R.styleable.ucrop_UCropView_ucrop_aspect_ratio_y;
        public static final int ucrop_UCropView_ucrop_show_oval_crop_frame= R.styleable.ucrop_UCropView_ucrop_show_oval_crop_frame;
        public static final int ucrop_UCropView_ucrop_oval_dimmed_layer= R.styleable.ucrop_UCropView_ucrop_oval_dimmed_layer;
        public static final int ucrop_UCropView_ucrop_dimmed_color= R.styleable.ucrop_UCropView_ucrop_dimmed_color;
        public static final int ucrop_UCropView_ucrop_grid_stroke_size= R.styleable.ucrop_UCropView_ucrop_grid_stroke_size;
        public static final int ucrop_UCropView_ucrop_grid_column_count= R.styleable.ucrop_UCropView_ucrop_grid_column_count;
        public static final int ucrop_UCropView_ucrop_grid_color= R.styleable.ucrop_UCropView_ucrop_grid_color;
        public static final int ucrop_UCropView_ucrop_grid_row_count= R.styleable.ucrop_UCropView_ucrop_grid_row_count;
        public static final int ucrop_UCropView_ucrop_show_grid= R.styleable.ucrop_UCropView_ucrop_show_grid;
        public static final int ucrop_UCropView_ucrop_frame_stroke_size= R.styleable.ucrop_UCropView_ucrop_frame_stroke_size;
        public static final int ucrop_UCropView_ucrop_frame_color= R.styleable.ucrop_UCropView_ucrop_frame_color;
        public static final int ucrop_UCropView_ucrop_show_frame= R.styleable.ucrop_UCropView_ucrop_show_frame;
        public static final int[] ucrop_AspectRatioTextView = R.styleable.ucrop_AspectRatioTextView;
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_title = R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_title;
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_x = R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_x;
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_y = R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_y;
    }
}
