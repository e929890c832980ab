/*
 * Shows the in-call screen and reads the shared static call state in CallManager (callState,
 * currentCall, inCall) to choose its text, the accept button and the timer. Button clicks go to
 * CallManager for hang-up and accept, to the native library for mute, and to AudioManager for
 * Bluetooth SCO. onStart takes a screen wake lock and disables the keyguard, and onStop undoes
 * both. speakerOn and bluetoothOn are static, and onCreate resets them on every new instance.
 */
package com.ixnerix.dialer;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import com.component.DialerState;
import com.ixnerix.dialer.audio.AudioReceiver;
import com.ixnerix.dialer.view.Dtmfpad;
import com.ixnerix.sharp.dialer.R;

public class IncallActivity extends Activity implements View.OnClickListener {

	private TextView nameText;
	private TextView numberText;
	private KeyguardManager.KeyguardLock keyguardLock;
	private PowerManager.WakeLock wakeLock;
	private AudioManager am;
	private Dtmfpad dtmfPad;
	private Button endCallButton;
	private Button acceptCallButton;
	Chronometer callTimer;
	TextView stateText;
	private ImageButton speakerButton;
	private ImageButton dtmfButton;
	private ImageButton micButton;
	private ImageButton bluetoothButton;
	private boolean muted;
	public static boolean speakerOn;
	public static boolean bluetoothOn;
	boolean timerStarted;
	private int lastState = -1;

	/**
	 * Receives message 0 half a second after onResume finds that the call has ended.
	 */
	final Handler uiHandler = new IncallHandler(this);

	@Override
	public void onClick(View v) {
		// While the DTMF pad is visible every button click is dropped, including end-call and the
		// DTMF toggle itself; the back key in onKeyDown is what hides the pad.
		if(dtmfPad.getVisibility() != View.VISIBLE ){
			switch(v.getId()) {
			case R.id.button_end_call:
				CallManager.hangUpAsync();
				break;
			case R.id.button_accept_call:
				// The accept button is hidden before the request is sent, so it cannot be pressed
				// a second time.
				this.acceptCallButton.setVisibility(View.GONE);
				CallManager.acceptCallAsync();
				break;
				/***
				 * This block fires when the user press Mic icon 
				 * during an active call.
				 */
			case R.id.mic:
				// Mute only works on an established call; muted mirrors the value last sent to
				// SetMute, and incall_mic is the muted icon, the same mapping refreshControls
				// uses.
				if(CallManager.callState == DialerState.ECallEstablished) {
					if(muted) {
						CallManager.nativeLibrary.SetMute(false);
						this.micButton.setImageResource(R.drawable.incall_mic2);
					}else {
						CallManager.nativeLibrary.SetMute(true);
						this.micButton.setImageResource(R.drawable.incall_mic);
					}
					muted = !muted;
				}
				break;
				/***
				 * The block deals with speaker button click.
				 */
			case R.id.speaker:
				// The speaker cannot be toggled while Bluetooth is on; the Bluetooth case likewise
				// requires the speaker to be off, so at most one of the two is on.
				if(bluetoothOn) {
					break;
				}
				if(CallManager.callState == DialerState.ECallEstablished 
						|| CallManager.callState == DialerState.ERinging) { //When other end hasn't answered the call yet.
					if(speakerOn) {
						this.speakerButton.setImageResource(R.drawable.incall_speaker2);
					}else {
						this.speakerButton.setImageResource(R.drawable.incall_speaker);
					}
					// This branch changes only the static flag and the icon; it makes no
					// AudioManager call.
					speakerOn = !speakerOn;
				}
				
				break;
			case R.id.dtmf:
				if(CallManager.callState == DialerState.ECallEstablished) {
					if(dtmfPad.getVisibility() == View.GONE) {
						dtmfPad.setVisibility(View.VISIBLE);
					}else {
						dtmfPad.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.btooth:
				if(!speakerOn && (CallManager.callState == DialerState.ECallEstablished || CallManager.callState == DialerState.ERinging )) {
					if(bluetoothOn) {
						am.stopBluetoothSco();
						bluetoothOn = false;
						this.bluetoothButton.setImageResource(R.drawable.incall_btooth2);
					}else {
						//Clearing earlier settings
						am.stopBluetoothSco();
						
						//Now start bluetooth
						am.startBluetoothSco();
						
						bluetoothOn = true;
						this.bluetoothButton.setImageResource(R.drawable.incall_btooth);
					}
					
				}
				
				break;
			}
		}
	}

	/***
	 * Sets the mute, speaker and Bluetooth icons from their current state.
	 */
	static void refreshControls(IncallActivity activity) {
		activity.micButton.setImageResource(activity.muted ? R.drawable.incall_mic : R.drawable.incall_mic2);
		activity.speakerButton.setImageResource(speakerOn ? R.drawable.incall_speaker : R.drawable.incall_speaker2);
		activity.bluetoothButton.setImageResource(bluetoothOn ? R.drawable.incall_btooth : R.drawable.incall_btooth2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window flags and requestWindowFeature must be set before setContentView; Android rejects
		// a feature request made after content has been set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.incall_layout);

		am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE); 
		
		dtmfPad = (Dtmfpad) findViewById(R.id.dtmfpad);
		callTimer = (Chronometer)findViewById(R.id.callElapsed);
		nameText = (TextView) findViewById(R.id.incall_name);
		numberText = (TextView) findViewById(R.id.incall_number);
		stateText =  (TextView) findViewById(R.id.incall_state);
		endCallButton = (Button) findViewById(R.id.button_end_call);
		acceptCallButton = (Button) findViewById(R.id.button_accept_call);

		speakerButton = (ImageButton) findViewById(R.id.speaker);
		dtmfButton = (ImageButton) findViewById(R.id.dtmf);
		micButton = (ImageButton) findViewById(R.id.mic);
		bluetoothButton = (ImageButton) findViewById(R.id.btooth);


		endCallButton.setOnClickListener(this);
		acceptCallButton.setOnClickListener(this);
		speakerButton.setOnClickListener(this);
		dtmfButton.setOnClickListener(this);
		bluetoothButton.setOnClickListener(this);
		micButton.setOnClickListener(this);


		timerStarted = false;
		muted = false;
		// The static audio flags are reset for each new screen, so values left over from a
		// previous call do not carry into this one.
		speakerOn = false;
		bluetoothOn = false;
		
		// When there is no current call, the name and number keep the layout's defaults.
		if(CallManager.currentCall != null) {
			nameText.setText(CallManager.currentCall.name);
			numberText.setText(CallManager.currentCall.number);
		}
	}

	


	/***
	 * Volume keys are handed to the call audio; back only closes the DTMF pad.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume keys are consumed and passed on; back is consumed whether or not the pad is open,
		// so it never closes this screen; other keys return false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			AudioReceiver.onVolumeKey(keyCode);
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			AudioReceiver.onVolumeKey(keyCode);
			return true;
		case KeyEvent.KEYCODE_BACK:
			if (dtmfPad.getVisibility() == View.VISIBLE) {
				dtmfPad.setVisibility(View.GONE);
			}
			return true;
		}
		return false;
	}


	@Override
	public void onResume() {
		super.onResume();
		switch (CallManager.callState) {
		case ECalling:
			stateText.setText("Calling...");
			break;
		case ERinging:
			stateText.setText("Ringing...");
			break;
		// An incoming call shows the same "Ringing..." text and also shows the accept button;
		// states not listed leave the text unchanged.
		case ECallReceiving:
			stateText.setText("Ringing...");
			acceptCallButton.setVisibility(View.VISIBLE);
			break;
		case ECallEstablished:
			if(CallManager.currentCall != null) {
				// The timer starts once, from the call's start time, so the elapsed time stays
				// correct across resumes.
				if(!timerStarted) {
					callTimer.setTextColor(Color.BLACK);
					callTimer.setBase(CallManager.currentCall.baseTime);
					callTimer.start();
					timerStarted = true;
				}
				stateText.setText("Connected");
			}
			break;
		}
		// Once the call has ended the screen shows a red "Disconnected", stops the timer, stops
		// SCO if it was on, posts message 0 with a 500 ms delay and clears both audio flags; SCO
		// is stopped before bluetoothOn is cleared because the test reads that flag.
		if (!CallManager.inCall) {
			this.stateText.setTextColor(Color.RED);
			this.stateText.setText("Disconnected");
			callTimer.stop();
			if(bluetoothOn) {
				am.stopBluetoothSco();
			}
			uiHandler.sendEmptyMessageDelayed(0, 500);
			speakerOn = false;
			bluetoothOn = false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Acquiring the lock turns the screen on bright.
		this.wakeLock = ((PowerManager) this.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "PlDialer.PWLock");
		this.wakeLock.acquire();
		this.keyguardLock = ((KeyguardManager)this.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("PlDialer.KYLock");
		this.keyguardLock.disableKeyguard();
		// onStop stopped the timer, so it restarts only if onResume had already started it, and it
		// uses the call's base time so the elapsed time does not reset.
		if(callTimer != null && CallManager.currentCall != null && this.timerStarted) {
			callTimer.setBase(CallManager.currentCall.baseTime);
			callTimer.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if(wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}	

		if(keyguardLock != null) {
			// Turns the keyguard back on when the screen is no longer visible, undoing
			// disableKeyguard from onStart.
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
		if(callTimer != null) {
			callTimer.stop();
		}
	}
}
