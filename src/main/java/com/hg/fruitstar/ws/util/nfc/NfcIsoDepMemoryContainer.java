/*
 * Allocates consecutive address ranges for IsoDep items by moving a cursor forward from zero.
 */
package com.hg.fruitstar.ws.util.nfc;

public class NfcIsoDepMemoryContainer implements INfcMemoryContainer {
	
	// current for struct tag
	private short minAvailbleBlockAddress = 0x00;
	private short maxAvailbleBlockAddress = (short) 0x7ff;
	private short byteCountPerBlock = 4;

	public NfcIsoDepMemoryContainer() {
		
	}

    @Override
    public short[] AllocateItem(int length) throws NfcException {

        try {
            // Returns {start, end} and moves the cursor to end, so with the cursor at 0,
            // allocating 8 returns {0, 8} and the next call starts at 8.
            short[] result = new short[] {minAvailbleBlockAddress, (short) (minAvailbleBlockAddress += length )};
            return result;
        } catch ( Exception e ) {
            throw new NfcException(NfcErrorCode.AllocateMemoryFailed, "Allocate memory failed", e );
        }

    }

}
