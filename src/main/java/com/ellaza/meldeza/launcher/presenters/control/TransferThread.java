/*
 * Runs one audio conversion off the calling thread. Builder fills a single AudioTransferParams,
 * and create hands it to a new thread. run then passes the params to an AudioTransfer and calls
 * prepare and startTransfer in that order. Progress lines are appended to a text log through
 * AppUtils.
 */
package com.ellaza.meldeza.launcher.presenters.control;

import android.util.Log;

import com.ellaza.meldeza.launcher.common.util.AppUtils;
import com.ellaza.meldeza.launcher.presenters.control.AudioTransfer.AudioTransferParams;

import java.util.ArrayList;

public class TransferThread extends Thread {
	private static final String TAG = "TransferThread";
	/**
	 * Must be set before start, because run reads it without checking.
	 */
	private AudioTransferParams audioTransferParams = null;
	private AudioTransfer audioTransfer = new AudioTransfer();

	public void setAudioTransferParams(AudioTransferParams audioTransferParams) {
		this.audioTransferParams = audioTransferParams;
	}

	@Override
	public void run() {
		transfer();
	}

	private void transfer() {
		Log.i(TAG, "transfer start");
		AppUtils.writeTxtToFile("wechat_voice", "transfer start");
		// The params go in before prepare, which needs them.
		this.audioTransfer.setAudioTransferParams(audioTransferParams);
		AppUtils.writeTxtToFile("wechat_voice", "transfer|"
				+ audioTransferParams.toString());
		this.audioTransfer.prepare();
		this.audioTransfer.startTransfer();
	}

	public static class Builder {
		private AudioTransferParams audioTransferParams = new AudioTransferParams();

		public Builder() {

		}

		public void setSourcePath(String sourcePath) {
			audioTransferParams.sourcePath = sourcePath;
		}

		public void setDestination(String destination) {
			audioTransferParams.destination = destination;
		}

		public void setInputBufferSizeMax(int inputBufferSizeMax) {
			audioTransferParams.inputBufferSizeMax = inputBufferSizeMax;
		}

		public void setOutputBufferSizeMax(int outputBufferSizeMax) {
			audioTransferParams.outputBufferSizeMax = outputBufferSizeMax;
		}

		public void setEncodeType(String type) {
			audioTransferParams.encodeType = type;
		}

		public void setTransferCallback(TransferCallback transferCallback) {
			audioTransferParams.transferCallback = transferCallback;
		}

		public void setCoderDecoder(int choice) {
			audioTransferParams.choice = choice;
		}

		public void setPCMData(ArrayList<byte[]> data) {
			audioTransferParams.chunkPCMDataContainer = data;
		}

		/**
		 * Every thread this builder creates gets the same params object, so later setter calls on
		 * the builder also change threads already created.
		 */
		public TransferThread create() {
			TransferThread transfer = new TransferThread();
			transfer.setAudioTransferParams(audioTransferParams);
			return transfer;
		}
	}

	/**
	 * Stored in the params by setTransferCallback; onSuccess receives the params object, and
	 * onFailed receives an error message.
	 */
	public interface TransferCallback {
		void onSuccess(AudioTransferParams params);

		void onFailed(String err);
	}
}
