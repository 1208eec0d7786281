package com.nortavex.coma.common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Recipe {
	private String main;
	
	/**
	 * Reads exactly one modified-UTF-8 string, the format toFile writes. A shorter file throws
	 * EOFException.
	 */
	public static Recipe read(File source) throws IOException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(source))) {
			String main = in.readUTF();
			
			return new Recipe(main);
		}
	}
	
	public Recipe(String main) {
		super();
		this.main = main;
	}
	
	public String getMain() {
		return main;
	}
	
	/**
	 * Any existing file is replaced. writeUTF rejects strings longer than 65535 encoded bytes.
	 */
	public void toFile(File destination) throws IOException {
		destination.delete();
		destination.createNewFile();
		
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(destination))) {
			out.writeUTF(main);
			
			out.flush();
		}
	}
	
}
