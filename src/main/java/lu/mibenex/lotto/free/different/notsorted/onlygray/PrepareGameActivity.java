/*
 * Runs the lobby screen shown before a game starts, built from the game held in GameCache: stake,
 * mode icon, player list and, for a private game (pin code other than "0"), the pin, invite, chat
 * and start controls. A broadcast receiver is created in onCreate, registered in onResume and
 * unregistered in onPause. While registered, it refreshes the player list and start button,
 * re-shows the banner, and toasts incoming chat text. Invites go through a contact picker or a
 * share intent aimed at one messaging package, each behind a player-count check. Back opens a
 * confirmation dialog whose OK sends the exit packet and finishes the screen.
 */
package lu.mibenex.lotto.free.different.notsorted.onlygray;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import lu.mibenex.lotto.free.GameCache;
import lu.mibenex.lotto.free.KeyPrivateGameActivity;
import lu.mibenex.lotto.free.Logger;
import lu.mibenex.lotto.free.PacketSender;
import lu.mibenex.lotto.free.PlayerInfo;
import lu.mibenex.lotto.free.PlayerListAdapter;
import lu.mibenex.lotto.free.SoundEffects;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.AdsHelper;
import lu.mibenex.lotto.free.similar.AppInstallChecker;
import lu.mibenex.lotto.free.similar.ChatActivityController;
import lu.mibenex.lotto.free.similar.LayoutConstants;

public class PrepareGameActivity extends Activity {
  /**
   * Static handle to the most recently created lobby, assigned in onCreate.
   */
  public static Activity currentActivity;
  private PlayerListAdapter playersAdapter;
  public BroadcastReceiver receiver;
  public IntentFilter intentFilter;
  /**
   * initViews picks index 0 for game mode 0 and index 1 for every other mode value.
   */
  static int[] modeIcons = new int[]{R.drawable.ic_run_white_48dp, R.drawable.ic_run_fast_white_48dp};
  private RelativeLayout bannerLayout;
  private TextView pinCodeText;
  private TextView stakeText;
  private ImageView keyImage;
  private ImageView privateModeImage;
  private ImageView chatImage;
  private ImageView gameModeImage;
  private ImageView adsImage;
  private ProgressBar progressBar;
  private EditText messageEditText;
  private ImageView startPrivateGameImage;
  private LinearLayout addPlayersLayout;
  private LinearLayout chatLayout;

  public PrepareGameActivity () {
    Logger.logMessage("PrepareGameActivity CONSTRUCT ");
  }

  private void showToast(String message) {
    Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  /**
   * Builds a plain-text send intent limited to packageName, carrying the invite string, the quoted
   * pin and the store URL on a new line; for pin 1234 the text reads: invite "1234", then the URL.
   * If the package is not installed, only a short snackbar appears on the tapped view.
   */
  private void shareWithApp(String packageName, View view) {
    if (AppInstallChecker.isAppInstalled(this, packageName)) {
      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.setType("text/plain");
      sendIntent.setPackage(packageName);
      sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_message) + " \"" + GameCache.getCurrentGame().getPinCode() + "\"\n" + GameCache.getStoreUrl());
      startActivity(Intent.createChooser(sendIntent, "Share with"));
    } else {
      Snackbar.make(view, getString(R.string.app_not_installed), Snackbar.LENGTH_SHORT).show();
    }
  }

  /**
   * Returns true only when the list holds more than 90 players, so 90 still passes and 91 hides
   * the add-players row and stops the caller.
   */
  private boolean handleMaxPlayers(View view) {
    if (GameCache.getCurrentGame().getPlayers().size() > 90) {
      addPlayersLayout.setVisibility(View.GONE);
      Snackbar.make(view, getString(R.string.max_players_in_private_game) + " 90", Snackbar.LENGTH_SHORT).show();
      return true;
    }
    return false;
  }

  /**
   * Sends the exit packet before finishing, so the server is told even if finish throws;
   * any exception from finish is swallowed.
   */
  private void exitPrepareGame() {
    Logger.logMessage("PrepareGameActivity exitFromPrepareGame ");
    new PacketSender().sendExitPrepareGame();
    try {
      PrepareGameActivity.this.finish();
    } catch (Exception e) {
    }
  }

  /**
   * The soft keyboard is hidden through the focused view's window token, so nothing happens when
   * no view has focus.
   */
  private void hideKeyboard() {
    View view = this.getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Each action is a shared prefix plus a suffix, and onReceive compares against the same strings,
   * so a suffix changed here must also change in the checks below.
   */
  private void setupReceiver() {
    intentFilter = new IntentFilter();
    intentFilter.addAction(LayoutConstants.getEncodedPayload() + "119");
    intentFilter.addAction(LayoutConstants.getEncodedPayload() + "253");
    intentFilter.addAction(LayoutConstants.getEncodedPayload() + "303");
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // The three action checks are separate ifs, so each broadcast runs only the branch whose
        // string it matches.
        if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "119")) {
          playersAdapter.setPlayers(GameCache.getCurrentGame().getPlayers());
          playersAdapter.notifyDataSetChanged();
          // A public game (pin "0") or a lobby with at most one player hides the start button;
          // with two or more players, get(0) below is in range and the join sound plays on every
          // such update.
          if (GameCache.getCurrentGame().getPinCode().equals("0") || GameCache.getCurrentGame().getPlayers().size() <= 1) {
            startPrivateGameImage.setVisibility(View.GONE);
          } else {
            SoundEffects.playPlayersJoined();
            ArrayList<PlayerInfo> players=GameCache.getCurrentGame().getPlayers();
            // only the first player in the list may start the private game
            if (players.get(0).getId().equals(GameCache.getPlayerId())) {
              startPrivateGameImage.setVisibility(View.VISIBLE);
            }
          }
          Logger.logMessage("PrepareGameActivity BroadcastReceiver              notifyDataSetChanged ");
        }
        if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "253")) {
          // Re-evaluates the ad flag, so a change in ad state shows or hides the banner while the
          // lobby is open.
          AdsHelper.showBanner(PrepareGameActivity.this, getBannerLayout(), AdsHelper.isShowAds());
        }
        if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "303")) {
          // The chat text arrives in the "chatMsg" extra and is shown as a long, centred toast.
          showToast(intent.getStringExtra("chatMsg"));
        }
      }
    };
  }

  /**
   * Must run after setContentView, because every lookup here reads the inflated layout; the
   * private-game views are only set up when the pin is not "0".
   */
  private void initViews() {
    adsImage = findViewById(R.id.imageView_ads_PrepareGameActivity);
    gameModeImage = findViewById(R.id.imageViewGameModePrepareGame);
    chatImage = findViewById(R.id.imageViewChatPrepareGameActivity);
    ImageView sendMessageImage = findViewById(R.id.imageViewSendMessagePrepareGameActivity);
    privateModeImage = findViewById(R.id.imageViewPrivateModePrepareGame);
    keyImage = findViewById(R.id.imageViewKeyPrepareGame);
    progressBar = findViewById(R.id.progressBarPrepareGame);
    messageEditText = findViewById(R.id.editTextSendMessagePrepareGameActivity);
    addPlayersLayout = (LinearLayout) findViewById(R.id.linearLayoutAddPlayersPrepareGame);
    chatLayout = (LinearLayout) findViewById(R.id.linearLayoutChatPrepareGameActivity);
    startPrivateGameImage = (ImageView) findViewById(R.id.imageViewStartPrivateGamePrepareGame);
    pinCodeText = (TextView) findViewById(R.id.textViewPinCodePrepareGame);
    stakeText = (TextView) findViewById(R.id.textViewStavkaPrepareGame);
    // Pin and stake use the shared counter size so they match the other counters.
    pinCodeText.setTextSize(LayoutConstants.counterTextSize);
    stakeText.setTextSize(LayoutConstants.counterTextSize);
    gameModeImage.setImageResource(modeIcons[(GameCache.getCurrentGame().getGameMode() == 0) ? 0 : 1]);
    stakeText.setText(GameCache.getCurrentGame().getStake());
    if (!GameCache.getCurrentGame().getPinCode().equals("0")) {
      showPrivateGameViews();
    }
  }

  /**
   * bannerLayout is assigned here and read through getBannerLayout by the receiver, chat listeners
   * and lifecycle methods, so this must run in onCreate before onResume.
   */
  private void initBanner() {
    bannerLayout = (RelativeLayout) findViewById(R.id.bannerPrepareGameActivityRelativeLayout);
    AdsHelper.showBanner(PrepareGameActivity.this, getBannerLayout(), AdsHelper.isShowAds());
  }

  /**
   * Resets the pin attempt count and hides the progress bar and start button, which stays hidden
   * until the receiver sees at least two players. It shows the private-game controls and pin, then
   * wires the start button to send the start packet and the keyboard's send key to the
   * send-message listener.
   */
  private void showPrivateGameViews() {
    GameCache.resetPinAttempts();
    progressBar.setVisibility(View.GONE);
    startPrivateGameImage.setVisibility(View.GONE);
    adsImage.setVisibility(View.VISIBLE);
    chatImage.setVisibility(View.VISIBLE);
    privateModeImage.setVisibility(View.VISIBLE);
    pinCodeText.setVisibility(View.VISIBLE);
    keyImage.setVisibility(View.VISIBLE);
    addPlayersLayout.setVisibility(View.VISIBLE);
    pinCodeText.setText(GameCache.getCurrentGame().getPinCode());
    startPrivateGameImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new PacketSender().sendStartPrivateGame();
      }
    });
    messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's send action submits like the send button; true consumes it, and any other
        // action returns false so default handling goes on.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          listenerSendMessagePrepareGameActivity(messageEditText);
          return true;
        } else {
          return false;
        }
      }
    });
  }

  /**
   * Posting runs focus and keyboard after the current UI work, once the chat row the caller just
   * made visible can take focus.
   */
  private void showChatKeyboard() {
    messageEditText.post(new Runnable() {
      @Override
      public void run() {
        messageEditText.requestFocusFromTouch();
        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        lManager.showSoftInput(messageEditText, 0);
      }
    });
  }

  public RelativeLayout getBannerLayout() {
    return bannerLayout;
  }

  public void listenerAddPlayersPrepareGameActivity(View view) {
    SoundEffects.playClick();
    if (handleMaxPlayers(view)) return;
    // Opens the system contact picker with request code 1.
    Intent intent = new Intent(Intent.ACTION_PICK,
        ContactsContract.Contacts.CONTENT_URI
    );
    startActivityForResult(intent, 1);
  }

  public void listenerRewardPrepareGameActivity(View view) {
    SoundEffects.playClick();
    AdsHelper.showRewardedVideo(PrepareGameActivity.this);
  }

  /**
   * Trimmed text is sent only when non-blank: "  hi " sends "hi", and "   " sends nothing. The
   * chat row is always closed, the chat icon and banner restored and the field cleared.
   */
  public void listenerSendMessagePrepareGameActivity(View view) {
    SoundEffects.playClick();
    if (!messageEditText.getText().toString().trim().isEmpty()) {
      new PacketSender().sendChatMessage(messageEditText.getText().toString().trim());
    }
    hideKeyboard();
    chatLayout.setVisibility(View.GONE);
    chatImage.setVisibility(View.VISIBLE);
    AdsHelper.showBanner(PrepareGameActivity.this, getBannerLayout(), AdsHelper.isShowAds());
    messageEditText.setText("");
  }

  public void listenerStartChatPrepareGameActivity(View view) {
    SoundEffects.playClick();
    chatLayout.setVisibility(View.VISIBLE);
    chatImage.setVisibility(View.GONE);
    // INVISIBLE keeps the banner's space in the layout, unlike GONE.
    getBannerLayout().setVisibility(View.INVISIBLE);
    showChatKeyboard();
  }

  /**
   * Each share listener follows the same steps: click sound, player-limit check, then a share
   * aimed at one fixed package.
   */
  public void listenerTelegramAddPlayersPrepareGameActivity(View view) {
    SoundEffects.playClick();
    if (handleMaxPlayers(view)) return;
    shareWithApp("org.telegram.messenger", view);
  }

  public void listenerViberAddPlayersPrepareGameActivity(View view) {
    SoundEffects.playClick();
    if (handleMaxPlayers(view)) return;
    shareWithApp("com.viber.voip", view);
  }

  public void listenerWatsAppAddPlayersPrepareGameActivity(View view) {
    SoundEffects.playClick();
    if (handleMaxPlayers(view)) return;
    shareWithApp("com.whatsapp", view);
  }

  /**
   * super is not called, so Back alone never closes the lobby. Only the dialog's OK leaves through
   * exitPrepareGame, while the negative button just dismisses the dialog.
   */
  @Override
  public void onBackPressed() {
    SoundEffects.playClick();
    Logger.logMessage("PrepareGameActivity   onBackPressed and FINISH() ");
    TextView tv = new TextView(this);
    tv.setTextSize(LayoutConstants.labelTextSize);
    tv.setText(R.string.game_activity_onBackPressed_question);
    tv.setTextColor(LayoutConstants.colorLightGray);
    tv.setGravity(Gravity.CENTER);
    new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogNextGame))
        .setView(tv)
        .setPositiveButton(getString(R.string.string_OK), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            SoundEffects.playClick();
            exitPrepareGame();
          }
        })
        .setNegativeButton(android.R.string.no, null).show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_prepare_game);
    currentActivity=this;
    Logger.logMessage("                       PrepareGameActivity onCreate ");
    // Builds receiver and intentFilter here, because onResume registers them and onPause
    // unregisters them.
    setupReceiver();
    playersAdapter = new PlayerListAdapter(PrepareGameActivity.this);
    ListView listView = (ListView) findViewById(R.id.prepareGameListView);
    listView.setAdapter(playersAdapter);
    // Volume keys adjust the music stream on this screen.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    initViews();
    initBanner();
    // Closes the key-entry screen if one is open; any exception from that call is ignored.
    try {
      KeyPrivateGameActivity.activeInstance.finish();
    } catch (Exception e){
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Logger.logMessage("PrepareGameActivity   onDestroy and FINISH() ");
  }

  @Override
  protected void onPause() {
    super.onPause();
    Logger.logMessage("PrepareGameActivity   onPause and FINISH() ");
    // Cleared here and set in onResume, so this lobby keeps the flag true only between resume and
    // pause.
    ChatActivityController.pendingOpen = false;
    // Matches the registerReceiver in onResume, so no broadcast updates views while the screen is
    // paused.
    unregisterReceiver(receiver);
    // Passing false hides the banner while paused; onResume shows it again according to the ad
    // flag.
    AdsHelper.showBanner(PrepareGameActivity.this, getBannerLayout(), false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    ChatActivityController.pendingOpen = true;
    registerReceiver(receiver, intentFilter);
    AdsHelper.showBanner(PrepareGameActivity.this, getBannerLayout(), AdsHelper.isShowAds());
  }

  @Override
  protected void onStop() {
    super.onStop();
    Logger.logMessage("PrepareGameActivity   onStop and FINISH() ");
  }

}
