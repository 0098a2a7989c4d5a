/*
 * Extends a multipart HTTP entity so that upload progress can be reported while its body is
 * written. writeTo wraps the destination in a counting stream. That stream forwards every write
 * and reports the running byte total to the handler, and a null handler simply gets no reports.
 */
package com.privovel.app.help;

import android.util.Log;

import com.privovel.app.interfaces.IHttpPostProgressHandler;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class HttpPostMultipartEntity extends MultipartEntity {

	private final IHttpPostProgressHandler handler;
	
	public HttpPostMultipartEntity(IHttpPostProgressHandler handler) {
		super();
		this.handler = handler;
	}
	
	public HttpPostMultipartEntity(final HttpMultipartMode mode, IHttpPostProgressHandler handler) {
		super(mode);
		this.handler = handler;
	}

	public HttpPostMultipartEntity(final HttpMultipartMode mode,
            final String boundary, final Charset charset, IHttpPostProgressHandler handler) {
		super(mode, boundary, charset);
		this.handler = handler;
    }
	
	/**
	 * Each writeTo call wraps the destination in a new counting stream, so the byte total restarts
	 * at 0 every time the entity is written.
	 */
	@Override
	public void writeTo(OutputStream outstream) throws IOException {		
		super.writeTo(new HttpPostOutputStream(outstream, this.handler));
	}
	
	public static class HttpPostOutputStream extends FilterOutputStream {

		private final IHttpPostProgressHandler handler;
		private long transferred;
		
		public HttpPostOutputStream(OutputStream out, IHttpPostProgressHandler h) {
			super(out);
			this.handler = h;
			this.transferred = 0;
		}
		
	       /**
	        * Overrides the bulk write so the whole slice goes to the underlying stream in one
	        * call, since FilterOutputStream's default would write it one byte at a time. It then
	        * adds length to the total and reports it.
	        */
	       public void write(byte[] buffer, int offset, int length) throws IOException {
	            out.write(buffer, offset, length);
	            this.transferred += length;
	            Log.i("write3", this.transferred + "--");
	            if (this.handler != null) {
	            	this.handler.postStatusReport(this.transferred);
	            }
	            
	        }
	
	        /*
	         * Write the bytes to the output stream then tell the listener we made progress
	         */
	        public void write(int oneByte) throws IOException {
	            out.write(oneByte);
	            // A single-byte write adds 1 to the total and reports it as well.
	            this.transferred++;
	            
	            if (this.handler != null) {
	            	this.handler.postStatusReport(this.transferred);
	            }
	        }
		
	}

}
