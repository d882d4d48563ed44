/*
 * An immutable vendor/product id pair. equals compares it field by field and toString renders it
 * as zero-padded hex.
 */
package com.ftdi.j2xx;

class UsbId {
	private int vendorId;
	private int productId;
	
	UsbId(int vid, int pid) {
		vendorId = vid;
		productId = pid;
	}

    public int getProductId() {
        return productId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UsbId))return false;
        UsbId other = (UsbId) o;
        if (vendorId != other.vendorId)
            return false;
        if (productId != other.productId)
            return false;
        return true;
    }
    
    /**
     * Always throws UnsupportedOperationException, so putting a UsbId into a HashMap or HashSet
     * throws.
     */
    @Override
    public int hashCode() {
        throw new java.lang.UnsupportedOperationException();
    }
    
    public int getVendorId() {
        return vendorId;
    }
    
    @Override
    public String toString() {
        // %04x pads each id to at least four lowercase hex digits, so 255 prints as 00ff.
        return "Vendor: " + String.format("%04x", vendorId) + ", Product: " + String.format("%04x", productId);
    }
    
    /**
     * Both ids are 0, which writeEeprom-style VID/PID checks elsewhere reject.
     */
    UsbId(){
    	vendorId = 0;
    	productId = 0;
    }
}
