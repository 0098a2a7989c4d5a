package com.velribex.voice;

/**
 * A text to be spoken; VoicePlayer plays the file downloaded for it (text + ".mp3").
 */
class VoiceItem {
	private String text;

	public VoiceItem(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
