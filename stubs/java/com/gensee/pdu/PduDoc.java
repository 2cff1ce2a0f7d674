// Stand-in for the Gensee live SDK (not served by any registry): a document-event value type (no fields are read).
package com.gensee.pdu;

public class PduDoc {
}
