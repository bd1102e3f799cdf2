/*
 * Holds one file upload for a form request: the stream to send, its optional name and content
 * type, with a placeholder name used when none was given.
 */
package de.selririx.api;

import java.io.InputStream;

class FilePart {
	
    public InputStream stream;
    public String fileName;
    public String contentType;
    
    public FilePart(InputStream stream, String fileName, String contentType){
    	this.stream = stream;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    public String getFileName(){
        if( fileName != null) {
            return fileName;
        } else {
            return "nofilename";
        }
    }
}
