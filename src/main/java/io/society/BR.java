package io.society;

/**
 * Ids of the layout variables, as the binding classes' setVariable and notifyPropertyChanged use
 * them: one id a variable name, in the order of the names; 0 is the id for all properties.
 */
public class BR {
  public static final int _all = 0;

  public static final int activePostViewModel = 1;

  public static final int activeReplyViewModel = 2;

  public static final int addCellItem = 3;

  public static final int assistRecoveryCodeViewModel = 4;

  public static final int assistRecoveryViewModel = 5;

  public static final int attachmentSource = 6;

  public static final int bottomSheetListItemViewModel = 7;

  public static final int bottomSheetListViewModel = 8;

  public static final int childMediaViewModel = 9;

  public static final int communityContentListViewModel = 10;

  public static final int communityListHeaderViewModel = 11;

  public static final int communityListItemViewModel = 12;

  public static final int communityListViewModel = 13;

  public static final int connectionsItem = 16;

  public static final int connectionsViewModel = 17;

  public static final int createNestedReplyViewModel = 18;

  public static final int deviceDetailViewModel = 22;

  public static final int deviceItem = 23;

  public static final int deviceListViewModel = 24;

  public static final int editReplyViewModel = 25;

  public static final int emptyStateSource = 28;

  public static final int garraTiaViewModel = 29;

  public static final int imageItemViewModel = 31;

  public static final int imageWithDeleteItem = 32;

  public static final int loginViewModel = 33;

  public static final int notificationItem = 35;

  public static final int notificationListViewModel = 36;

  public static final int onboardingEmailViewModel = 38;

  public static final int onboardingPasswordViewModel = 39;

  public static final int onboardingProfilePictureViewModel = 40;

  public static final int onboardingTOSViewModel = 41;

  public static final int onboardingUsernameViewModel = 42;

  public static final int onboardingVerifyEmailViewModel = 43;

  public static final int onboardingViewModel = 44;

  public static final int onboardingWelcomeViewModel = 45;

  public static final int passwordRecoveryCodeInputViewModel = 47;

  public static final int passwordRecoveryCompleteViewModel = 48;

  public static final int passwordRecoveryIDCodeViewModel = 49;

  public static final int passwordRecoveryIntroViewModel = 50;

  public static final int postBottomBarViewModel = 53;

  public static final int postListItemViewModel = 54;

  public static final int postSummaryListItemViewModel = 55;

  public static final int postViewModel = 56;

  public static final int publicIcon = 59;

  public static final int publishingItem = 60;

  public static final int recyclerStateViewModel = 61;

  public static final int replyEntryViewModel = 62;

  public static final int replyItemViewModel = 63;

  public static final int replyMoreListItemViewModel = 64;

  public static final int reportPostItem = 65;

  public static final int reportPostViewModel = 66;

  public static final int reportReplyViewModel = 67;

  public static final int starDropTextItem = 69;

  public static final int starDropTransferItem = 70;

  public static final int starDropViewModel = 71;

  public static final int statusItem = 72;

  public static final int supportBannerViewModel = 73;

  public static final int viewModel = 78;

  public static final int viewModelReceive = 79;

  public static final int voteViewModel = 80;
}
