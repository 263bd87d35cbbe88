package zipenums;

/** How a zip entry's data is stored; AES_INTERNAL_ONLY marks AES data whose real method is in the AES extra record. */
public enum ZipMethod { STORE, DEFLATE, AES_INTERNAL_ONLY }
