/*
 * Base for screens that take voice input. onCreate builds a SpeechRecognizer, registers the
 * activity as its listener, and prepares a free-form recognition intent. Listening starts once
 * permission request 304 is granted. onReadyForSpeech shows the SpeechDialog. onResults writes the
 * joined phrases into that dialog, starts a VoiceCommandTask, and three seconds later posts the
 * phrase list to mSpeechHandler. Subclasses implement onSpeechResult.
 */
package com.google.chuangke.page

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import android.widget.Toast
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.page.dialog.SpeechDialog
import app.doh.DohConfig

abstract class SpeechActivity : BaseActivity(), RecognitionListener {

    lateinit var speech: SpeechRecognizer

    lateinit var recognizerIntent: Intent

    lateinit var dialog: SpeechDialog

    /**
     * Bound to the looper of the thread that constructs the activity. The !! throws if that thread
     * has no looper.
     */
    val mSpeechHandler = Handler(Looper.myLooper()!!, SpeechResultHandler(this))


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog = SpeechDialog(this)
        speech = SpeechRecognizer.createSpeechRecognizer(this)
        val isAvailable = SpeechRecognizer.isRecognitionAvailable(this)
        Log.i("isRecognitionAvailable: ", isAvailable.toString())
        speech.setRecognitionListener(this)
        recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        recognizerIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        // Asks the recognizer for up to five alternative phrases, and onResults joins them all.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the result of request 304 is handled. Granting starts listening, and any other
        // answer only shows a toast.
        if (requestCode == 304) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                speech.startListening(recognizerIntent)
            } else {
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onReadyForSpeech(params: Bundle?) {
        // The check stops a second show when the recognizer becomes ready again while the dialog
        // is already open.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    override fun onBeginningOfSpeech() {

    }

    override fun onRmsChanged(rmsdB: Float) {

    }

    override fun onBufferReceived(buffer: ByteArray?) {

    }

    override fun onEndOfSpeech() {
    }

    override fun onError(error: Int) {
        // The dialog stays open with its hint reset, so the user can try again.
        dialog.resetHint()
    }

    override fun onResults(results: Bundle?) {
        val phrases = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        val sb = StringBuilder()
        phrases?.let { data ->
            if (data.isNotEmpty()) {
                data.forEach {
                    // Each phrase is followed by " \t ". For example, ["play", "pay"] becomes
                    // "play \t pay \t ".
                    sb.append(it).append(" \t ")
                }
            }
            DohConfig.print(Log.DEBUG, "SpeechActivity", sb.toString())
            dialog.resultView.text = sb.toString()
            Thread(VoiceCommandTask(sb.toString(), 0)).start()
        }
        // Hand the recognized phrases to the handler after a short delay
        val msg = mSpeechHandler.obtainMessage()
        // Sent even when phrases is null, in which case msg.obj is null.
        msg.what = 288
        msg.obj = phrases
        mSpeechHandler.sendMessageDelayed(msg, 3000)
    }

    override fun onPartialResults(partialResults: Bundle?) {
    }

    override fun onEvent(eventType: Int, params: Bundle?) {
    }

    abstract fun onSpeechResult(results: ArrayList<String>)

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
