// Card stand-in (a device): Robolectric shadow of IsoDep that hands each APDU to the simulated Card bound to the tag.
package stub.card;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

/** Used by tests with {@code @Config(shadows = CardIsoDep.class)}. */
@Implements(IsoDep.class)
public class CardIsoDep extends ShadowIsoDep {
	private Tag tag;

	@Implementation
	@Override
	protected void __constructor__(Tag tag) {
		this.tag = tag;
	}

	/** A new link resets the card: no application is selected. */
	@Implementation
	@Override
	protected void connect() throws IOException {
		super.connect();
		Card card = Card.of(tag);
		if (card != null) {
			card.reset();
		}
	}

	@Implementation
	@Override
	protected byte[] transceive(byte[] apdu) throws IOException {
		if (!isConnected()) {
			throw new IllegalStateException("Call connect() first!");
		}
		Card card = Card.of(tag);
		if (card == null) {
			throw new TagLostException("Tag was lost.");
		}
		return card.transceive(apdu);
	}
}
