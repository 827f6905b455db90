/*
 * Builds data-binding objects for this module's layouts and maps between layout ids, root-view
 * tags and BR property names. getDataBinder converts a layout resource id to a small local
 * constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the exact
 * tag string expected for that layout and constructs the matching binding class. getLayoutId goes
 * the other way, from a tag string to the layout resource id, and convertBrIdToString turns a BR
 * property id into its name. Three static tables hold the shared state, and they must agree with
 * each other and with the switch in getDataBinder. collectDependencies returns three further
 * mapper instances from other packages.
 */
package io.society;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.AddMediaItemBindingImpl;
import app.databinding.AnimatedCarouselBindingImpl;
import app.databinding.AssistRecoveryCodeBinding2;
import app.databinding.AssistRecoveryDialogBinding;
import app.databinding.AttachmentSettingsBindingImpl;
import app.databinding.BottomSheetListBinding2;
import app.databinding.BottomSheetListItemBindingImpl;
import app.databinding.CardItemBinding;
import app.databinding.CommunityContentBinding;
import app.databinding.CommunityListBinding2;
import app.databinding.CommunityListItemBinding2;
import app.databinding.CommunityTabsBinding;
import app.databinding.CounterBindingImpl;
import app.databinding.CreateCommunityBinding;
import app.databinding.CreateEditPostBindingImpl;
import app.databinding.DeleteImageBinding;
import app.databinding.DeviceDetailBinding2;
import app.databinding.DeviceItemBinding;
import app.databinding.DeviceListBindingImpl;
import app.databinding.ExoStreamingBinding;
import app.databinding.ExpandableTextBindingImpl;
import app.databinding.FileTransferRowBindingImpl;
import app.databinding.FragmentContainerBinding2;
import app.databinding.FragmentHostBinding;
import app.databinding.GarraTiaBinding2;
import app.databinding.ImageBinding;
import app.databinding.ImageMediaItemBinding;
import app.databinding.LoginBindingImpl;
import app.databinding.LottieVideoBinding;
import app.databinding.MediaViewerBinding;
import app.databinding.NormeBexBinding;
import app.databinding.NormeBexBinding3;
import app.databinding.NormeBexItemBinding;
import app.databinding.NormeBexItemBindingImpl;
import app.databinding.NormeBexReceiveBindingImpl;
import app.databinding.NotificationListBinding;
import app.databinding.OnboardingBinding2;
import app.databinding.OnboardingBinding6;
import app.databinding.OnboardingBindingImpl;
import app.databinding.OnboardingBindingImpl2;
import app.databinding.OnboardingFragmentBindingImpl;
import app.databinding.OnboardingTosBinding;
import app.databinding.OnboardingUsernameBindingImpl;
import app.databinding.OnboardingWelcomeBinding;
import app.databinding.PasswordRecoveryCodeInputBindingImpl;
import app.databinding.PasswordRecoveryCompleteBinding2;
import app.databinding.PasswordRecoveryIdCodeBinding2;
import app.databinding.PasswordRecoveryIntroBinding2;
import app.databinding.PostDetailBinding;
import app.databinding.PostDetailBindingImpl;
import app.databinding.PostJoinItemBinding;
import app.databinding.PostListItemBinding3;
import app.databinding.PostListItemBinding5;
import app.databinding.PostMediaAddItemBindingImpl;
import app.databinding.PostMediaItemBinding;
import app.databinding.PostMediaListItemBinding2;
import app.databinding.PostRepliesDisabledBinding;
import app.databinding.PostSummaryItemBinding;
import app.databinding.PublicIconListBinding2;
import app.databinding.RecyclerStateBinding2;
import app.databinding.ReplyEditBinding;
import app.databinding.ReplyEntryBarBinding;
import app.databinding.ReplyEntryBindingImpl;
import app.databinding.ReplyItemBinding2;
import app.databinding.ReplyListBinding2;
import app.databinding.ReplyMoreItemBinding;
import app.databinding.ReportPostBinding;
import app.databinding.ReportPostBindingImpl;
import app.databinding.ReportReplyBindingImpl;
import app.databinding.SpannedTextBinding;
import app.databinding.StatusTextBinding;
import app.databinding.SupportBannerBinding;
import app.databinding.UserCardBinding;
import app.databinding.ViewPagerTabsBindingImpl;
import app.databinding.VoteBinding;
import app.databinding.VoteViewBinding;


/**
 * Has no instance fields, so every instance behaves the same and reads the same static tables.
 * Each public method is a table read; getDataBinder adds one string comparison and one constructor
 * call.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout constants run from 1 to 76 with no gaps. Starting at 1 matters because
   * SparseIntArray.get returns 0 for a missing key, so 0 in getDataBinder means the layout id is
   * not in this table. A new layout needs the next number, a put in the static block below, a
   * switch case with its tag, and a matching key in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVEPOSTLAYOUT = 1;

  /**
   * The resource name only adds a suffix to active_post_layout, yet it gets its own constant and
   * its own binding class: PostDetailBinding here, PostDetailBindingImpl for
   * LAYOUT_ACTIVEPOSTLAYOUT.
   */
  private static final int LAYOUT_ACTIVEPOSTLAYOUTPROMOTED = 2;

  private static final int LAYOUT_ACTIVEREPLYLAYOUT = 3;

  private static final int LAYOUT_ACTIVITYPUBLICICON = 4;

  private static final int LAYOUT_ACTIVITYSINGLE = 5;

  private static final int LAYOUT_ACTIVITYSOCIETYEXOPLAYER = 6;

  private static final int LAYOUT_BOTTOMSHEETLIST = 7;

  private static final int LAYOUT_FRAGMENTASSISTRECOVERYCODE = 8;

  private static final int LAYOUT_FRAGMENTASSISTRECOVERYDIALOG = 9;

  private static final int LAYOUT_FRAGMENTCOMMUNITYCONTENTLIST = 10;

  private static final int LAYOUT_FRAGMENTCOMMUNITYLIST = 11;

  private static final int LAYOUT_FRAGMENTCOMMUNITYTABS = 12;

  private static final int LAYOUT_FRAGMENTCREATEANDEDITPOST = 13;

  private static final int LAYOUT_FRAGMENTCREATECOMMUNITY = 14;

  private static final int LAYOUT_FRAGMENTCREATENESTEDREPLYFRAGMENT = 15;

  private static final int LAYOUT_FRAGMENTDEVICEDETAIL = 16;

  private static final int LAYOUT_FRAGMENTDEVICELIST = 17;

  private static final int LAYOUT_FRAGMENTEDITREPLYFRAGMENT = 18;

  private static final int LAYOUT_FRAGMENTFORCEMIGRATE = 19;

  private static final int LAYOUT_FRAGMENTLOGINNEW = 20;

  private static final int LAYOUT_FRAGMENTMEDIA = 21;

  private static final int LAYOUT_FRAGMENTMODIMAGE = 22;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONLIST = 23;

  private static final int LAYOUT_FRAGMENTONBOARDINGEMAIL = 24;

  private static final int LAYOUT_FRAGMENTONBOARDINGPASSWORD = 25;

  private static final int LAYOUT_FRAGMENTONBOARDINGPROFILEPICTURE = 26;

  private static final int LAYOUT_FRAGMENTONBOARDINGTOS = 27;

  private static final int LAYOUT_FRAGMENTONBOARDINGUSERNAME = 28;

  private static final int LAYOUT_FRAGMENTONBOARDINGVERIFYEMAIL = 29;

  private static final int LAYOUT_FRAGMENTONBOARDINGVERIFYPASSWORD = 30;

  private static final int LAYOUT_FRAGMENTONBOARDINGWELCOME = 31;

  /**
   * The spelling recory must stay identical in the R.layout key, the tag in the switch and the
   * InnerLayoutIdLookup key, because each is matched character for character.
   */
  private static final int LAYOUT_FRAGMENTPASSWORDRECORYIDCODE = 32;

  private static final int LAYOUT_FRAGMENTPASSWORDRECOVERYCODEINPUT = 33;

  private static final int LAYOUT_FRAGMENTPASSWORDRECOVERYCOMPLETE = 34;

  private static final int LAYOUT_FRAGMENTPASSWORDRECOVERYINTRO = 35;

  private static final int LAYOUT_FRAGMENTPOST = 36;

  private static final int LAYOUT_FRAGMENTPUBLICICONLIST = 37;

  private static final int LAYOUT_FRAGMENTREPORTPOSTFRAGMENT = 38;

  private static final int LAYOUT_FRAGMENTREPORTREPLYFRAGMENT = 39;

  private static final int LAYOUT_FRAGMENTSOCIETYEXOPLAYER = 40;

  private static final int LAYOUT_FRAGMENTSTARDROPRECEIVE = 41;

  private static final int LAYOUT_FRAGMENTSTARDROPSENDING = 42;

  private static final int LAYOUT_FRAGMENTSTARDROPTRANSFERTABS = 43;

  /**
   * Despite its name, this constant is keyed by R.layout.fragment_normebex in the static block,
   * and its case accepts only the tag layout/fragment_normebex_0.
   */
  private static final int LAYOUT_FRAGMENTSTARDROP = 44;

  private static final int LAYOUT_GRIDITEMPUBLICICON = 45;

  private static final int LAYOUT_ITEMBOTTOMSHEETLIST = 46;

  private static final int LAYOUT_ITEMCOMMUNITYLIST = 47;

  private static final int LAYOUT_ITEMCOMMUNITYLISTSUBHEADER = 48;

  private static final int LAYOUT_ITEMCONNECTIONS = 49;

  private static final int LAYOUT_ITEMDEVICE = 50;

  private static final int LAYOUT_ITEMLISTPOSTADDMEDIA = 51;

  private static final int LAYOUT_ITEMLISTPOSTIMAGEWITHDELETE = 52;

  private static final int LAYOUT_ITEMNOTIFICATION = 53;

  private static final int LAYOUT_ITEMPOSTADDMEDIA = 54;

  private static final int LAYOUT_ITEMPOSTIMAGE = 55;

  private static final int LAYOUT_ITEMPOSTIMAGEWITHDELETE = 56;

  private static final int LAYOUT_ITEMPOSTREPLY = 57;

  private static final int LAYOUT_ITEMPOSTREPLYMORE = 58;

  private static final int LAYOUT_ITEMPOSTSUMMARYTITLEWITHIMAGE = 59;

  private static final int LAYOUT_ITEMPOSTTITLEANDIMAGE = 60;

  private static final int LAYOUT_ITEMPOSTTITLEANDIMAGEPROMOTED = 61;

  private static final int LAYOUT_ITEMRECYCLERSTATE = 62;

  private static final int LAYOUT_ITEMSTARDROPFILE = 63;

  private static final int LAYOUT_ITEMSTARDROPTEXT = 64;

  private static final int LAYOUT_ITEMSTARDROPTRANSFERCELL = 65;

  private static final int LAYOUT_ITEMSTARDROPTRANSFERHEADERCELL = 66;

  private static final int LAYOUT_LISTEMPTY = 67;

  private static final int LAYOUT_POSTIMAGEGALLERY = 68;

  private static final int LAYOUT_REPLYENTRYBAR = 69;

  private static final int LAYOUT_REPORTFORM = 70;

  private static final int LAYOUT_VIEWJOINPOST = 71;

  private static final int LAYOUT_VIEWPOSTBOTTOMBAR = 72;

  private static final int LAYOUT_VIEWPUBLISHINGPROGRESS = 73;

  private static final int LAYOUT_VIEWREPLIESDISABLED = 74;

  private static final int LAYOUT_VIEWSUPPORTBANNER = 75;

  /**
   * 76 is the highest constant and equals the number of puts into INTERNAL_LAYOUT_ID_LOOKUP and
   * into InnerLayoutIdLookup.sKeys, so both are created with capacity 76. The capacity is only a
   * starting size: adding entries past it still works.
   */
  private static final int LAYOUT_VIEWVOTE = 76;

  /**
   * Maps a layout resource id to one of the constants above. The static block fills it once,
   * during class initialization, before any method of this class can run. It is public and static,
   * so every instance shares it; the methods here only read it.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(76);

  static {
    // Keys are R.layout values and values are the local constants. A second put with the same key
    // would replace the first, so each resource appears once. The order of the puts has no effect
    // on lookups.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.active_post_layout, LAYOUT_ACTIVEPOSTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.active_post_layout_promoted, LAYOUT_ACTIVEPOSTLAYOUTPROMOTED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.active_reply_layout, LAYOUT_ACTIVEREPLYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_public_icon, LAYOUT_ACTIVITYPUBLICICON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_single, LAYOUT_ACTIVITYSINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_society_exo_player, LAYOUT_ACTIVITYSOCIETYEXOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_list, LAYOUT_BOTTOMSHEETLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_assist_recovery_code, LAYOUT_FRAGMENTASSISTRECOVERYCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_assist_recovery_dialog, LAYOUT_FRAGMENTASSISTRECOVERYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_community_content_list, LAYOUT_FRAGMENTCOMMUNITYCONTENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_community_list, LAYOUT_FRAGMENTCOMMUNITYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_community_tabs, LAYOUT_FRAGMENTCOMMUNITYTABS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_create_and_edit_post, LAYOUT_FRAGMENTCREATEANDEDITPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_create_community, LAYOUT_FRAGMENTCREATECOMMUNITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_create_nested_reply_fragment, LAYOUT_FRAGMENTCREATENESTEDREPLYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_detail, LAYOUT_FRAGMENTDEVICEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_list, LAYOUT_FRAGMENTDEVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_reply_fragment, LAYOUT_FRAGMENTEDITREPLYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_force_migrate, LAYOUT_FRAGMENTFORCEMIGRATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_new, LAYOUT_FRAGMENTLOGINNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_media, LAYOUT_FRAGMENTMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mod_image, LAYOUT_FRAGMENTMODIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notification_list, LAYOUT_FRAGMENTNOTIFICATIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_email, LAYOUT_FRAGMENTONBOARDINGEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_password, LAYOUT_FRAGMENTONBOARDINGPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_profile_picture, LAYOUT_FRAGMENTONBOARDINGPROFILEPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_tos, LAYOUT_FRAGMENTONBOARDINGTOS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_username, LAYOUT_FRAGMENTONBOARDINGUSERNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_verify_email, LAYOUT_FRAGMENTONBOARDINGVERIFYEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_verify_password, LAYOUT_FRAGMENTONBOARDINGVERIFYPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_welcome, LAYOUT_FRAGMENTONBOARDINGWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_password_recory_id_code, LAYOUT_FRAGMENTPASSWORDRECORYIDCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_password_recovery_code_input, LAYOUT_FRAGMENTPASSWORDRECOVERYCODEINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_password_recovery_complete, LAYOUT_FRAGMENTPASSWORDRECOVERYCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_password_recovery_intro, LAYOUT_FRAGMENTPASSWORDRECOVERYINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_post, LAYOUT_FRAGMENTPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_public_icon_list, LAYOUT_FRAGMENTPUBLICICONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_report_post_fragment, LAYOUT_FRAGMENTREPORTPOSTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_report_reply_fragment, LAYOUT_FRAGMENTREPORTREPLYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_society_exo_player, LAYOUT_FRAGMENTSOCIETYEXOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_star_drop_receive, LAYOUT_FRAGMENTSTARDROPRECEIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_star_drop_sending, LAYOUT_FRAGMENTSTARDROPSENDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_star_drop_transfer_tabs, LAYOUT_FRAGMENTSTARDROPTRANSFERTABS);
    // This entry pairs R.layout.fragment_normebex with LAYOUT_FRAGMENTSTARDROP and sits among the
    // star_drop entries. InnerLayoutIdLookup lists the same layout in alphabetical place after
    // fragment_mod_image. The tables are matched by key, not by position, so the differing order
    // is harmless.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_normebex, LAYOUT_FRAGMENTSTARDROP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.grid_item_public_icon, LAYOUT_GRIDITEMPUBLICICON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bottom_sheet_list, LAYOUT_ITEMBOTTOMSHEETLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_community_list, LAYOUT_ITEMCOMMUNITYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_community_list_subheader, LAYOUT_ITEMCOMMUNITYLISTSUBHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_connections, LAYOUT_ITEMCONNECTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_device, LAYOUT_ITEMDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_post_add_media, LAYOUT_ITEMLISTPOSTADDMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_post_image_with_delete, LAYOUT_ITEMLISTPOSTIMAGEWITHDELETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notification, LAYOUT_ITEMNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_post_add_media, LAYOUT_ITEMPOSTADDMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_post_image, LAYOUT_ITEMPOSTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_post_image_with_delete, LAYOUT_ITEMPOSTIMAGEWITHDELETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_post_reply, LAYOUT_ITEMPOSTREPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_post_reply_more, LAYOUT_ITEMPOSTREPLYMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_post_summary_title_with_image, LAYOUT_ITEMPOSTSUMMARYTITLEWITHIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_post_title_and_image, LAYOUT_ITEMPOSTTITLEANDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_post_title_and_image_promoted, LAYOUT_ITEMPOSTTITLEANDIMAGEPROMOTED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_recycler_state, LAYOUT_ITEMRECYCLERSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_star_drop_file, LAYOUT_ITEMSTARDROPFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_star_drop_text, LAYOUT_ITEMSTARDROPTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_star_drop_transfer_cell, LAYOUT_ITEMSTARDROPTRANSFERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_star_drop_transfer_header_cell, LAYOUT_ITEMSTARDROPTRANSFERHEADERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_empty, LAYOUT_LISTEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.post_image_gallery, LAYOUT_POSTIMAGEGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reply_entry_bar, LAYOUT_REPLYENTRYBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.report_form, LAYOUT_REPORTFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_join_post, LAYOUT_VIEWJOINPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_post_bottom_bar, LAYOUT_VIEWPOSTBOTTOMBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_publishing_progress, LAYOUT_VIEWPUBLISHINGPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_replies_disabled, LAYOUT_VIEWREPLIESDISABLED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_support_banner, LAYOUT_VIEWSUPPORTBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_vote, LAYOUT_VIEWVOTE);
  }

  /**
   * Builds a new list on each call. It holds one new instance each of the androidx base-adapters
   * mapper and two mappers from io.society subpackages, and the list is sized for exactly these
   * three.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new io.society.research.societycamera.DataBinderMapperImpl());
    result.add(new io.society.miviVia.android.sdk.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a layout whose root is a single view. Example: for layoutId
   * R.layout.view_vote, the table gives LAYOUT_VIEWVOTE (76), the view's tag must equal
   * "layout/view_vote_0", and the method returns a new VoteBinding built from bindingComponent and
   * that view. An unknown layoutId gives 0, and the method returns null without reading the tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // The one-argument SparseIntArray.get returns 0 when the key is absent, and 0 is not used by
    // any constant.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only ids found in the table go on to the tag check. Any other id skips straight to the final
    // return null.
    if(localizedLayoutId > 0) {
      // The tag is an Object. The comparisons below call equals on the string literal, so a
      // non-String tag makes equals return false rather than throw.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag fails here with RuntimeException, before any
      // case is chosen. So the IllegalArgumentException messages below never receive a null tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws, so no case falls through. Control
      // reaches the final return null only for layout ids absent from the table. Each tag test is
      // exact equality, not a prefix test, so a tag that only adds a suffix to another layout's
      // name does not match.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVEPOSTLAYOUT: {
          // The promoted variant's tag, layout/active_post_layout_promoted_0, starts with this
          // tag's text but fails equals here. A promoted-layout view passed with
          // R.layout.active_post_layout therefore throws instead of receiving
          // PostDetailBindingImpl.
          if ("layout/active_post_layout_0".equals(tag)) {
            return new PostDetailBindingImpl(bindingComponent, view);
          }
          // stringPlus joins the message with the tag's string form. For example, a view tagged
          // layout/report_form_0 passed here yields "The tag for active_post_layout is invalid.
          // Received: layout/report_form_0".
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for active_post_layout is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVEPOSTLAYOUTPROMOTED: {
          if ("layout/active_post_layout_promoted_0".equals(tag)) {
            // PostDetailBinding here and PostDetailBindingImpl in the previous case are different
            // classes. Swapping the two returns would give each layout's views the other layout's
            // class.
            return new PostDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for active_post_layout_promoted is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVEREPLYLAYOUT: {
          if ("layout/active_reply_layout_0".equals(tag)) {
            return new ExpandableTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for active_reply_layout is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYPUBLICICON: {
          if ("layout/activity_public_icon_0".equals(tag)) {
            return new FragmentHostBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for activity_public_icon is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYSINGLE: {
          if ("layout/activity_single_0".equals(tag)) {
            return new FragmentContainerBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for activity_single is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYSOCIETYEXOPLAYER: {
          if ("layout/activity_society_exo_player_0".equals(tag)) {
            // activity_society_exo_player and fragment_society_exo_player are separate layouts
            // with separate binding classes: LottieVideoBinding here, ExoStreamingBinding under
            // LAYOUT_FRAGMENTSOCIETYEXOPLAYER. The tags differ only in the activity_ and fragment_
            // prefix.
            return new LottieVideoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for activity_society_exo_player is invalid. Received: ", tag));
        }
        case  LAYOUT_BOTTOMSHEETLIST: {
          // bottom_sheet_list builds the list container's binding. item_bottom_sheet_list, under
          // LAYOUT_ITEMBOTTOMSHEETLIST, builds BottomSheetListItemBindingImpl for rows, and only
          // the item_ prefix tells the two tags apart.
          if ("layout/bottom_sheet_list_0".equals(tag)) {
            return new BottomSheetListBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for bottom_sheet_list is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTASSISTRECOVERYCODE: {
          if ("layout/fragment_assist_recovery_code_0".equals(tag)) {
            return new AssistRecoveryCodeBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_assist_recovery_code is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTASSISTRECOVERYDIALOG: {
          if ("layout/fragment_assist_recovery_dialog_0".equals(tag)) {
            return new AssistRecoveryDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_assist_recovery_dialog is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTCOMMUNITYCONTENTLIST: {
          if ("layout/fragment_community_content_list_0".equals(tag)) {
            return new CommunityContentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_community_content_list is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTCOMMUNITYLIST: {
          if ("layout/fragment_community_list_0".equals(tag)) {
            // fragment_community_list, item_community_list and item_community_list_subheader share
            // the text community_list. Each case needs its own complete tag, because a shared
            // fragment of the name matches nothing under equals.
            return new CommunityListBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_community_list is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTCOMMUNITYTABS: {
          if ("layout/fragment_community_tabs_0".equals(tag)) {
            return new CommunityTabsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_community_tabs is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTCREATEANDEDITPOST: {
          if ("layout/fragment_create_and_edit_post_0".equals(tag)) {
            return new CreateEditPostBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_create_and_edit_post is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTCREATECOMMUNITY: {
          if ("layout/fragment_create_community_0".equals(tag)) {
            return new CreateCommunityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_create_community is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTCREATENESTEDREPLYFRAGMENT: {
          if ("layout/fragment_create_nested_reply_fragment_0".equals(tag)) {
            return new ReplyEntryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_create_nested_reply_fragment is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTDEVICEDETAIL: {
          if ("layout/fragment_device_detail_0".equals(tag)) {
            return new DeviceDetailBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_device_detail is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTDEVICELIST: {
          if ("layout/fragment_device_list_0".equals(tag)) {
            return new DeviceListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_device_list is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTEDITREPLYFRAGMENT: {
          if ("layout/fragment_edit_reply_fragment_0".equals(tag)) {
            return new ReplyEditBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_edit_reply_fragment is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTFORCEMIGRATE: {
          if ("layout/fragment_force_migrate_0".equals(tag)) {
            // Binding class names do not follow layout names. The tag and the R.layout key are
            // what tie a case to its layout. Renaming a binding class needs only the constructor
            // call here changed. Renaming a layout needs this tag, the put in the static block and
            // the InnerLayoutIdLookup key changed together.
            return new GarraTiaBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_force_migrate is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTLOGINNEW: {
          if ("layout/fragment_login_new_0".equals(tag)) {
            return new LoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_login_new is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTMEDIA: {
          if ("layout/fragment_media_0".equals(tag)) {
            return new MediaViewerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_media is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTMODIMAGE: {
          if ("layout/fragment_mod_image_0".equals(tag)) {
            return new ImageMediaItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_mod_image is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONLIST: {
          if ("layout/fragment_notification_list_0".equals(tag)) {
            return new NotificationListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_notification_list is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTONBOARDINGEMAIL: {
          if ("layout/fragment_onboarding_email_0".equals(tag)) {
            return new OnboardingBinding6(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_onboarding_email is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTONBOARDINGPASSWORD: {
          if ("layout/fragment_onboarding_password_0".equals(tag)) {
            return new OnboardingBindingImpl2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_onboarding_password is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTONBOARDINGPROFILEPICTURE: {
          if ("layout/fragment_onboarding_profile_picture_0".equals(tag)) {
            return new OnboardingFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_onboarding_profile_picture is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTONBOARDINGTOS: {
          if ("layout/fragment_onboarding_tos_0".equals(tag)) {
            return new OnboardingTosBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_onboarding_tos is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTONBOARDINGUSERNAME: {
          if ("layout/fragment_onboarding_username_0".equals(tag)) {
            return new OnboardingUsernameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_onboarding_username is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTONBOARDINGVERIFYEMAIL: {
          if ("layout/fragment_onboarding_verify_email_0".equals(tag)) {
            return new OnboardingBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_onboarding_verify_email is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTONBOARDINGVERIFYPASSWORD: {
          if ("layout/fragment_onboarding_verify_password_0".equals(tag)) {
            return new OnboardingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_onboarding_verify_password is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTONBOARDINGWELCOME: {
          if ("layout/fragment_onboarding_welcome_0".equals(tag)) {
            return new OnboardingWelcomeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_onboarding_welcome is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTPASSWORDRECORYIDCODE: {
          // This tag must match the InnerLayoutIdLookup key letter for letter, including the
          // recory spelling. Otherwise getLayoutId and getDataBinder would disagree about this
          // layout.
          if ("layout/fragment_password_recory_id_code_0".equals(tag)) {
            return new PasswordRecoveryIdCodeBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_password_recory_id_code is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTPASSWORDRECOVERYCODEINPUT: {
          if ("layout/fragment_password_recovery_code_input_0".equals(tag)) {
            return new PasswordRecoveryCodeInputBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_password_recovery_code_input is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTPASSWORDRECOVERYCOMPLETE: {
          if ("layout/fragment_password_recovery_complete_0".equals(tag)) {
            return new PasswordRecoveryCompleteBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_password_recovery_complete is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTPASSWORDRECOVERYINTRO: {
          if ("layout/fragment_password_recovery_intro_0".equals(tag)) {
            return new PasswordRecoveryIntroBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_password_recovery_intro is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTPOST: {
          if ("layout/fragment_post_0".equals(tag)) {
            return new ReplyListBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_post is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTPUBLICICONLIST: {
          if ("layout/fragment_public_icon_list_0".equals(tag)) {
            return new PublicIconListBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_public_icon_list is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTREPORTPOSTFRAGMENT: {
          if ("layout/fragment_report_post_fragment_0".equals(tag)) {
            // This layout and report_form both produce report-post bindings: ReportPostBindingImpl
            // here and ReportPostBinding under LAYOUT_REPORTFORM. The tag alone decides which
            // class a given view receives.
            return new ReportPostBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_report_post_fragment is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTREPORTREPLYFRAGMENT: {
          if ("layout/fragment_report_reply_fragment_0".equals(tag)) {
            return new ReportReplyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_report_reply_fragment is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTSOCIETYEXOPLAYER: {
          if ("layout/fragment_society_exo_player_0".equals(tag)) {
            return new ExoStreamingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_society_exo_player is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTSTARDROPRECEIVE: {
          if ("layout/fragment_star_drop_receive_0".equals(tag)) {
            return new NormeBexReceiveBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_star_drop_receive is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTSTARDROPSENDING: {
          if ("layout/fragment_star_drop_sending_0".equals(tag)) {
            // The sending fragment returns NormeBexBinding and the receive fragment returns
            // NormeBexReceiveBindingImpl. Despite the similar names, each class is tied to one
            // layout.
            return new NormeBexBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_star_drop_sending is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTSTARDROPTRANSFERTABS: {
          if ("layout/fragment_star_drop_transfer_tabs_0".equals(tag)) {
            return new ViewPagerTabsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_star_drop_transfer_tabs is invalid. Received: ", tag));
        }
        // fragment_normebex and fragment_star_drop_* are separate layouts with separate tags and
        // bindings. The difference is only the underscore, so their tags must not be swapped when
        // editing these cases.
        case  LAYOUT_FRAGMENTSTARDROP: {
          if ("layout/fragment_normebex_0".equals(tag)) {
            return new NormeBexBinding3(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for fragment_normebex is invalid. Received: ", tag));
        }
        case  LAYOUT_GRIDITEMPUBLICICON: {
          if ("layout/grid_item_public_icon_0".equals(tag)) {
            return new ImageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for grid_item_public_icon is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMBOTTOMSHEETLIST: {
          if ("layout/item_bottom_sheet_list_0".equals(tag)) {
            return new BottomSheetListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_bottom_sheet_list is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMCOMMUNITYLIST: {
          if ("layout/item_community_list_0".equals(tag)) {
            return new CommunityListItemBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_community_list is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMCOMMUNITYLISTSUBHEADER: {
          if ("layout/item_community_list_subheader_0".equals(tag)) {
            return new SpannedTextBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_community_list_subheader is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMCONNECTIONS: {
          if ("layout/item_connections_0".equals(tag)) {
            return new UserCardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_connections is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMDEVICE: {
          if ("layout/item_device_0".equals(tag)) {
            return new DeviceItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_device is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMLISTPOSTADDMEDIA: {
          if ("layout/item_list_post_add_media_0".equals(tag)) {
            return new PostMediaAddItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_list_post_add_media is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMLISTPOSTIMAGEWITHDELETE: {
          if ("layout/item_list_post_image_with_delete_0".equals(tag)) {
            // item_list_post_image_with_delete (DeleteImageBinding) and
            // item_post_image_with_delete (AttachmentSettingsBindingImpl, under
            // LAYOUT_ITEMPOSTIMAGEWITHDELETE) differ only by list_. Mixing up their tags would
            // bind a view with the other class.
            return new DeleteImageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_list_post_image_with_delete is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMNOTIFICATION: {
          if ("layout/item_notification_0".equals(tag)) {
            return new CardItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_notification is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMPOSTADDMEDIA: {
          if ("layout/item_post_add_media_0".equals(tag)) {
            // item_post_add_media builds AddMediaItemBindingImpl, while item_list_post_add_media
            // builds PostMediaAddItemBindingImpl. The two add-media rows are not interchangeable.
            return new AddMediaItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_post_add_media is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMPOSTIMAGE: {
          if ("layout/item_post_image_0".equals(tag)) {
            // item_post_image is the plain image row. The tag layout/item_post_image_with_delete_0
            // belongs to LAYOUT_ITEMPOSTIMAGEWITHDELETE and fails here, because equals needs the
            // whole string.
            return new PostMediaListItemBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_post_image is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMPOSTIMAGEWITHDELETE: {
          if ("layout/item_post_image_with_delete_0".equals(tag)) {
            return new AttachmentSettingsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_post_image_with_delete is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMPOSTREPLY: {
          if ("layout/item_post_reply_0".equals(tag)) {
            // item_post_reply and item_post_reply_more are separate rows with separate classes:
            // ReplyItemBinding2 here, ReplyMoreItemBinding under LAYOUT_ITEMPOSTREPLYMORE.
            return new ReplyItemBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_post_reply is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMPOSTREPLYMORE: {
          if ("layout/item_post_reply_more_0".equals(tag)) {
            return new ReplyMoreItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_post_reply_more is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMPOSTSUMMARYTITLEWITHIMAGE: {
          if ("layout/item_post_summary_title_with_image_0".equals(tag)) {
            return new PostSummaryItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_post_summary_title_with_image is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMPOSTTITLEANDIMAGE: {
          if ("layout/item_post_title_and_image_0".equals(tag)) {
            // The plain title-and-image row builds PostListItemBinding3, and the promoted row
            // builds PostListItemBinding5. Their tags differ only by the _promoted suffix, so they
            // must not be swapped.
            return new PostListItemBinding3(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_post_title_and_image is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMPOSTTITLEANDIMAGEPROMOTED: {
          if ("layout/item_post_title_and_image_promoted_0".equals(tag)) {
            return new PostListItemBinding5(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_post_title_and_image_promoted is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMRECYCLERSTATE: {
          if ("layout/item_recycler_state_0".equals(tag)) {
            return new RecyclerStateBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_recycler_state is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMSTARDROPFILE: {
          if ("layout/item_star_drop_file_0".equals(tag)) {
            // item_star_drop_file returns NormeBexItemBinding and item_star_drop_text returns
            // NormeBexItemBindingImpl. They are distinct classes, each matched to its own row
            // layout.
            return new NormeBexItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_star_drop_file is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMSTARDROPTEXT: {
          if ("layout/item_star_drop_text_0".equals(tag)) {
            return new NormeBexItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_star_drop_text is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMSTARDROPTRANSFERCELL: {
          if ("layout/item_star_drop_transfer_cell_0".equals(tag)) {
            // The transfer cell and the transfer header cell differ by header_. The header row
            // builds StatusTextBinding, this row FileTransferRowBindingImpl.
            return new FileTransferRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_star_drop_transfer_cell is invalid. Received: ", tag));
        }
        case  LAYOUT_ITEMSTARDROPTRANSFERHEADERCELL: {
          if ("layout/item_star_drop_transfer_header_cell_0".equals(tag)) {
            return new StatusTextBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for item_star_drop_transfer_header_cell is invalid. Received: ", tag));
        }
        case  LAYOUT_LISTEMPTY: {
          if ("layout/list_empty_0".equals(tag)) {
            return new CounterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for list_empty is invalid. Received: ", tag));
        }
        case  LAYOUT_POSTIMAGEGALLERY: {
          if ("layout/post_image_gallery_0".equals(tag)) {
            return new AnimatedCarouselBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for post_image_gallery is invalid. Received: ", tag));
        }
        case  LAYOUT_REPLYENTRYBAR: {
          if ("layout/reply_entry_bar_0".equals(tag)) {
            return new ReplyEntryBarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for reply_entry_bar is invalid. Received: ", tag));
        }
        case  LAYOUT_REPORTFORM: {
          if ("layout/report_form_0".equals(tag)) {
            // report_form gets ReportPostBinding, not the Impl class used by
            // fragment_report_post_fragment. Editing either case needs care to keep the two
            // classes with their own layouts.
            return new ReportPostBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for report_form is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWJOINPOST: {
          if ("layout/view_join_post_0".equals(tag)) {
            return new PostJoinItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for view_join_post is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWPOSTBOTTOMBAR: {
          if ("layout/view_post_bottom_bar_0".equals(tag)) {
            return new VoteViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for view_post_bottom_bar is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWPUBLISHINGPROGRESS: {
          if ("layout/view_publishing_progress_0".equals(tag)) {
            return new PostMediaItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for view_publishing_progress is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWREPLIESDISABLED: {
          if ("layout/view_replies_disabled_0".equals(tag)) {
            return new PostRepliesDisabledBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for view_replies_disabled is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWSUPPORTBANNER: {
          if ("layout/view_support_banner_0".equals(tag)) {
            return new SupportBannerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for view_support_banner is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWVOTE: {
          if ("layout/view_vote_0".equals(tag)) {
            // Last case: view_vote, the highest constant. Any new layout added after it needs its
            // own case here, or its id would pass the table check and fall to the final return
            // null.
            return new VoteBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(kotlin.jvm.internal.Intrinsics.stringPlus("The tag for view_vote is invalid. Received: ", tag));
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP. A null result tells the
    // caller that this mapper built no binding.
    return null;
  }

  /**
   * Variant for a layout whose root is several views. It returns null for a null or empty array
   * and for an unknown layout. For a known layout, it checks only that the first view has a tag,
   * throwing RuntimeException if not. It then returns null as well, since this method has no
   * per-layout cases.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Tested first so that views[0] below is never read from an empty array; the null test must
    // come before the length test.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same table read as the single-view method: 0 means the id is not one of the 76 layouts here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined. The other views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that gets past the tag check ends here, so for any input this method returns null
    // or throws.
    return null;
  }

  /**
   * Reverse lookup from a root tag to its layout resource id. Example: "layout/view_vote_0"
   * returns R.layout.view_vote, and passing that id to getDataBinder gives LAYOUT_VIEWVOTE again.
   * A null tag, or any tag not listed, returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Answers null with the same 0 that an absent key produces, without touching the map.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys initializes that nested class. Its table is
    // therefore built on the first getLayoutId call, not when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only when it is non-null. Returning it directly as an int would throw
    // NullPointerException for an unknown tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the BR property name for an id, or null when the id is absent, because SparseArray.get
   * returns null for a missing key. Example: 0 returns "_all", and BR.viewModel returns
   * "viewModel".
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holds the BR name table. Java initializes this nested class on first use, which is the first
   * convertBrIdToString call, so the table costs nothing until a name is asked for.
   */
  private static class InnerBrLookup {
    /**
     * 61 entries are put below, matching the initial capacity. The capacity is a starting size,
     * not a limit.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(61);

    static {
      // Key 0 is written as a literal rather than a BR field and maps to the name "_all".
      sKeys.put(0, "_all");
      // Each remaining key is a BR field, and its value is that field's own name. If two BR fields
      // held the same int, the later put would overwrite the earlier name, and one of them would
      // report the wrong string.
      sKeys.put(BR.activePostViewModel, "activePostViewModel");
      sKeys.put(BR.activeReplyViewModel, "activeReplyViewModel");
      sKeys.put(BR.addCellItem, "addCellItem");
      sKeys.put(BR.assistRecoveryCodeViewModel, "assistRecoveryCodeViewModel");
      sKeys.put(BR.assistRecoveryViewModel, "assistRecoveryViewModel");
      sKeys.put(BR.attachmentSource, "attachmentSource");
      sKeys.put(BR.bottomSheetListItemViewModel, "bottomSheetListItemViewModel");
      sKeys.put(BR.bottomSheetListViewModel, "bottomSheetListViewModel");
      sKeys.put(BR.childMediaViewModel, "childMediaViewModel");
      sKeys.put(BR.communityContentListViewModel, "communityContentListViewModel");
      sKeys.put(BR.communityListHeaderViewModel, "communityListHeaderViewModel");
      sKeys.put(BR.communityListItemViewModel, "communityListItemViewModel");
      sKeys.put(BR.communityListViewModel, "communityListViewModel");
      sKeys.put(BR.connectionsItem, "connectionsItem");
      sKeys.put(BR.connectionsViewModel, "connectionsViewModel");
      sKeys.put(BR.createNestedReplyViewModel, "createNestedReplyViewModel");
      sKeys.put(BR.deviceDetailViewModel, "deviceDetailViewModel");
      sKeys.put(BR.deviceItem, "deviceItem");
      sKeys.put(BR.deviceListViewModel, "deviceListViewModel");
      sKeys.put(BR.editReplyViewModel, "editReplyViewModel");
      sKeys.put(BR.emptyStateSource, "emptyStateSource");
      sKeys.put(BR.garraTiaViewModel, "garraTiaViewModel");
      sKeys.put(BR.imageItemViewModel, "imageItemViewModel");
      sKeys.put(BR.imageWithDeleteItem, "imageWithDeleteItem");
      sKeys.put(BR.loginViewModel, "loginViewModel");
      sKeys.put(BR.notificationItem, "notificationItem");
      sKeys.put(BR.notificationListViewModel, "notificationListViewModel");
      sKeys.put(BR.onboardingEmailViewModel, "onboardingEmailViewModel");
      sKeys.put(BR.onboardingPasswordViewModel, "onboardingPasswordViewModel");
      sKeys.put(BR.onboardingProfilePictureViewModel, "onboardingProfilePictureViewModel");
      sKeys.put(BR.onboardingTOSViewModel, "onboardingTOSViewModel");
      sKeys.put(BR.onboardingUsernameViewModel, "onboardingUsernameViewModel");
      sKeys.put(BR.onboardingVerifyEmailViewModel, "onboardingVerifyEmailViewModel");
      sKeys.put(BR.onboardingViewModel, "onboardingViewModel");
      sKeys.put(BR.onboardingWelcomeViewModel, "onboardingWelcomeViewModel");
      sKeys.put(BR.passwordRecoveryCodeInputViewModel, "passwordRecoveryCodeInputViewModel");
      sKeys.put(BR.passwordRecoveryCompleteViewModel, "passwordRecoveryCompleteViewModel");
      sKeys.put(BR.passwordRecoveryIDCodeViewModel, "passwordRecoveryIDCodeViewModel");
      sKeys.put(BR.passwordRecoveryIntroViewModel, "passwordRecoveryIntroViewModel");
      sKeys.put(BR.postBottomBarViewModel, "postBottomBarViewModel");
      sKeys.put(BR.postListItemViewModel, "postListItemViewModel");
      sKeys.put(BR.postSummaryListItemViewModel, "postSummaryListItemViewModel");
      sKeys.put(BR.postViewModel, "postViewModel");
      sKeys.put(BR.publicIcon, "publicIcon");
      sKeys.put(BR.publishingItem, "publishingItem");
      sKeys.put(BR.recyclerStateViewModel, "recyclerStateViewModel");
      sKeys.put(BR.replyEntryViewModel, "replyEntryViewModel");
      sKeys.put(BR.replyItemViewModel, "replyItemViewModel");
      sKeys.put(BR.replyMoreListItemViewModel, "replyMoreListItemViewModel");
      sKeys.put(BR.reportPostItem, "reportPostItem");
      sKeys.put(BR.reportPostViewModel, "reportPostViewModel");
      sKeys.put(BR.reportReplyViewModel, "reportReplyViewModel");
      sKeys.put(BR.starDropTextItem, "starDropTextItem");
      sKeys.put(BR.starDropTransferItem, "starDropTransferItem");
      sKeys.put(BR.starDropViewModel, "starDropViewModel");
      sKeys.put(BR.statusItem, "statusItem");
      sKeys.put(BR.supportBannerViewModel, "supportBannerViewModel");
      sKeys.put(BR.viewModel, "viewModel");
      sKeys.put(BR.viewModelReceive, "viewModelReceive");
      sKeys.put(BR.voteViewModel, "voteViewModel");
    }
  }

  /**
   * Tag-to-resource table used by getLayoutId. Each key is the same string that the matching
   * getDataBinder case compares with equals. Changing a tag in one place without the other breaks
   * the round trip between the two methods.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 76 entries, one for each layout in INTERNAL_LAYOUT_ID_LOOKUP. The capacity argument is
     * only a starting size.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(76);

    static {
      // Every key has the form "layout/" plus the layout name plus "_0". HashMap compares keys
      // with equals, so a tag must match in every character, suffix included.
      sKeys.put("layout/active_post_layout_0", R.layout.active_post_layout);
      sKeys.put("layout/active_post_layout_promoted_0", R.layout.active_post_layout_promoted);
      sKeys.put("layout/active_reply_layout_0", R.layout.active_reply_layout);
      sKeys.put("layout/activity_public_icon_0", R.layout.activity_public_icon);
      sKeys.put("layout/activity_single_0", R.layout.activity_single);
      sKeys.put("layout/activity_society_exo_player_0", R.layout.activity_society_exo_player);
      sKeys.put("layout/bottom_sheet_list_0", R.layout.bottom_sheet_list);
      sKeys.put("layout/fragment_assist_recovery_code_0", R.layout.fragment_assist_recovery_code);
      sKeys.put("layout/fragment_assist_recovery_dialog_0", R.layout.fragment_assist_recovery_dialog);
      sKeys.put("layout/fragment_community_content_list_0", R.layout.fragment_community_content_list);
      sKeys.put("layout/fragment_community_list_0", R.layout.fragment_community_list);
      sKeys.put("layout/fragment_community_tabs_0", R.layout.fragment_community_tabs);
      sKeys.put("layout/fragment_create_and_edit_post_0", R.layout.fragment_create_and_edit_post);
      sKeys.put("layout/fragment_create_community_0", R.layout.fragment_create_community);
      sKeys.put("layout/fragment_create_nested_reply_fragment_0", R.layout.fragment_create_nested_reply_fragment);
      sKeys.put("layout/fragment_device_detail_0", R.layout.fragment_device_detail);
      sKeys.put("layout/fragment_device_list_0", R.layout.fragment_device_list);
      sKeys.put("layout/fragment_edit_reply_fragment_0", R.layout.fragment_edit_reply_fragment);
      sKeys.put("layout/fragment_force_migrate_0", R.layout.fragment_force_migrate);
      sKeys.put("layout/fragment_login_new_0", R.layout.fragment_login_new);
      sKeys.put("layout/fragment_media_0", R.layout.fragment_media);
      sKeys.put("layout/fragment_mod_image_0", R.layout.fragment_mod_image);
      // fragment_normebex appears here in alphabetical order, before fragment_notification_list.
      // Its value is the same R.layout key that the static block maps to LAYOUT_FRAGMENTSTARDROP.
      sKeys.put("layout/fragment_normebex_0", R.layout.fragment_normebex);
      sKeys.put("layout/fragment_notification_list_0", R.layout.fragment_notification_list);
      sKeys.put("layout/fragment_onboarding_email_0", R.layout.fragment_onboarding_email);
      sKeys.put("layout/fragment_onboarding_password_0", R.layout.fragment_onboarding_password);
      sKeys.put("layout/fragment_onboarding_profile_picture_0", R.layout.fragment_onboarding_profile_picture);
      sKeys.put("layout/fragment_onboarding_tos_0", R.layout.fragment_onboarding_tos);
      sKeys.put("layout/fragment_onboarding_username_0", R.layout.fragment_onboarding_username);
      sKeys.put("layout/fragment_onboarding_verify_email_0", R.layout.fragment_onboarding_verify_email);
      sKeys.put("layout/fragment_onboarding_verify_password_0", R.layout.fragment_onboarding_verify_password);
      sKeys.put("layout/fragment_onboarding_welcome_0", R.layout.fragment_onboarding_welcome);
      sKeys.put("layout/fragment_password_recory_id_code_0", R.layout.fragment_password_recory_id_code);
      sKeys.put("layout/fragment_password_recovery_code_input_0", R.layout.fragment_password_recovery_code_input);
      sKeys.put("layout/fragment_password_recovery_complete_0", R.layout.fragment_password_recovery_complete);
      sKeys.put("layout/fragment_password_recovery_intro_0", R.layout.fragment_password_recovery_intro);
      sKeys.put("layout/fragment_post_0", R.layout.fragment_post);
      sKeys.put("layout/fragment_public_icon_list_0", R.layout.fragment_public_icon_list);
      sKeys.put("layout/fragment_report_post_fragment_0", R.layout.fragment_report_post_fragment);
      sKeys.put("layout/fragment_report_reply_fragment_0", R.layout.fragment_report_reply_fragment);
      sKeys.put("layout/fragment_society_exo_player_0", R.layout.fragment_society_exo_player);
      sKeys.put("layout/fragment_star_drop_receive_0", R.layout.fragment_star_drop_receive);
      sKeys.put("layout/fragment_star_drop_sending_0", R.layout.fragment_star_drop_sending);
      sKeys.put("layout/fragment_star_drop_transfer_tabs_0", R.layout.fragment_star_drop_transfer_tabs);
      sKeys.put("layout/grid_item_public_icon_0", R.layout.grid_item_public_icon);
      sKeys.put("layout/item_bottom_sheet_list_0", R.layout.item_bottom_sheet_list);
      sKeys.put("layout/item_community_list_0", R.layout.item_community_list);
      sKeys.put("layout/item_community_list_subheader_0", R.layout.item_community_list_subheader);
      sKeys.put("layout/item_connections_0", R.layout.item_connections);
      sKeys.put("layout/item_device_0", R.layout.item_device);
      sKeys.put("layout/item_list_post_add_media_0", R.layout.item_list_post_add_media);
      sKeys.put("layout/item_list_post_image_with_delete_0", R.layout.item_list_post_image_with_delete);
      sKeys.put("layout/item_notification_0", R.layout.item_notification);
      sKeys.put("layout/item_post_add_media_0", R.layout.item_post_add_media);
      sKeys.put("layout/item_post_image_0", R.layout.item_post_image);
      sKeys.put("layout/item_post_image_with_delete_0", R.layout.item_post_image_with_delete);
      sKeys.put("layout/item_post_reply_0", R.layout.item_post_reply);
      sKeys.put("layout/item_post_reply_more_0", R.layout.item_post_reply_more);
      sKeys.put("layout/item_post_summary_title_with_image_0", R.layout.item_post_summary_title_with_image);
      sKeys.put("layout/item_post_title_and_image_0", R.layout.item_post_title_and_image);
      sKeys.put("layout/item_post_title_and_image_promoted_0", R.layout.item_post_title_and_image_promoted);
      sKeys.put("layout/item_recycler_state_0", R.layout.item_recycler_state);
      sKeys.put("layout/item_star_drop_file_0", R.layout.item_star_drop_file);
      sKeys.put("layout/item_star_drop_text_0", R.layout.item_star_drop_text);
      sKeys.put("layout/item_star_drop_transfer_cell_0", R.layout.item_star_drop_transfer_cell);
      sKeys.put("layout/item_star_drop_transfer_header_cell_0", R.layout.item_star_drop_transfer_header_cell);
      sKeys.put("layout/list_empty_0", R.layout.list_empty);
      sKeys.put("layout/post_image_gallery_0", R.layout.post_image_gallery);
      sKeys.put("layout/reply_entry_bar_0", R.layout.reply_entry_bar);
      sKeys.put("layout/report_form_0", R.layout.report_form);
      sKeys.put("layout/view_join_post_0", R.layout.view_join_post);
      sKeys.put("layout/view_post_bottom_bar_0", R.layout.view_post_bottom_bar);
      sKeys.put("layout/view_publishing_progress_0", R.layout.view_publishing_progress);
      sKeys.put("layout/view_replies_disabled_0", R.layout.view_replies_disabled);
      sKeys.put("layout/view_support_banner_0", R.layout.view_support_banner);
      // Last entry, for view_vote. Its key must stay identical to the tag tested in the
      // LAYOUT_VIEWVOTE case for getLayoutId and getDataBinder to agree.
      sKeys.put("layout/view_vote_0", R.layout.view_vote);
    }
  }
}
