/*
 * Builds export documents by sending content calls to one PdfCreator at a time, and writes XML
 * files. addExportFileName must be called with PDF before any content call, because it creates
 * that creator and makes it current; the heading, paragraph, line and table methods then all write
 * into it, and generatePdf renders a creator passed in, such as one taken from getPdfs. XML is
 * written straight to disk, either marshalled from an XmlLicenseResult or from bytes the caller
 * already has.
 */
package net.pridavo.portal.util.server.files;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class FileManager {

	public static int APPLY_TO_ALL = 0;
	public static int PDF = 1;
	public static int XLS = 2;
	public static int XML = 3;
	
	/**
	 * Holds the last name registered for each extension; a second name for the same extension
	 * replaces the first.
	 */
	private Map<Integer, String> mapFiles = new HashMap<Integer, String>();
	private Map<String, PdfCreator> mapPdfs = new HashMap<String, PdfCreator>();
	/**
	 * Name of the PDF registered most recently; the content methods write into its creator.
	 */
	private String currentFileName;

	public void addExportFileName(int extension, String name) throws IOException {
		
		mapFiles.put(extension, name);
		
		if(extension == PDF) {
			
			currentFileName = name;
			
			// Registering a PDF name that is already present replaces its creator with a new one,
			// so content added to the old one is no longer reachable here.
			mapPdfs.put(name, new PdfCreator(name));
		}
	}
	
	private PdfCreator getCurrentPdfCreator() {
		// Returns null when no PDF has been registered, so every delegating method would then
		// throw NullPointerException.
		return mapPdfs.get(currentFileName);
	}
	
	public Map<String, PdfCreator> getPdfs() {
		
		Map<String, PdfCreator> map = new HashMap<String, PdfCreator>();
		
		// A new map, so callers can change it without touching this manager, though the PdfCreator
		// objects inside are shared.
		map.putAll(mapPdfs);
		
		return map;
	}

	public void setMainHeadingFontColor(Color primaryThemeColour, int extension) {
		
		// The extension argument is ignored here and in the other content methods; output always
		// goes to the current PDF.
		getCurrentPdfCreator().setMainHeadingFontColor(primaryThemeColour);
	}

	/**
	 * Add main heading
	 * @param text
	 */
	public void addMainHeading(String text, int extension) {
		
		getCurrentPdfCreator().addMainHeading(text);
	}
	
	/**
	 * Add sub heading 1
	 * @param text
	 */
	public void addSubHeading1(String text, int extension) {
		
		getCurrentPdfCreator().addSubHeading1(text);
	}

	/** 
	 * Add a paragraph of text
	 * @param indentation
	 * @param paragraphText
	 */
	public void addParagraph(float indentation, String paragraphText, int extension) {
		
		getCurrentPdfCreator().addParagraph(indentation, paragraphText);
	}
	
	/**
	 * Add new line
	 */
	public void addNewLine(int extension) {

		getCurrentPdfCreator().addNewLine();
	}
	
	/**
	 * Add new line with large gap in between
	 */
	public void addNewLineLargeGap(int extension) {
		
		getCurrentPdfCreator().addNewLineLargeGap();
	}

	public void setParagraphFontColor(Color color, int extension) {
		
		getCurrentPdfCreator().setParagraphFontColor(color);
	}

	/**
	 * @param lineSpacing
	 * @param paragraphText
	 */
	public void addParagraphWithLineSpacing(float lineSpacing, String paragraphText, int extension) {
		
		getCurrentPdfCreator().addParagraphWithLineSpacing(lineSpacing, paragraphText);
	}
	
	public String generatePdf(PdfCreator pdfCreator) {

		return pdfCreator.generatePdfFile();
	}

	

	public String generateXml(String fileName, XmlLicenseResult licenseResult) throws JAXBException {

		String pathToFile = "";
		try {
			// The file is created relative to the working directory, and only its name, not its
			// path, is returned.
			File file = new File(fileName + ".xml");
			FileOutputStream oFile = new FileOutputStream(file);
			if (!file.exists()) {
				file.createNewFile();
			}
			pathToFile = file.getName();
		
			JAXBContext context = JAXBContext.newInstance(XmlLicenseResult.class);
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			StringWriter sw = new StringWriter();
			marshaller.marshal(licenseResult, sw);
			// The marshaller declares UTF-8 in the header, so the bytes are UTF-8 too.
			byte[] contentInBytes = sw.toString().getBytes(StandardCharsets.UTF_8);
			oFile.write(contentInBytes);

			oFile.flush();
			oFile.close();

		} catch (JAXBException | IOException ex) {
			// Errors are printed rather than rethrown, so a file that cannot be opened gives an
			// empty string.
			ex.printStackTrace();
		}
		return pathToFile;
	}
	
	public String generateXml(String fileName, byte[] contentInBytes) throws JAXBException {

		String pathToFile = "";
		try {
			File file = new File(fileName + ".xml");
			FileOutputStream oFile = new FileOutputStream(file);
			if (!file.exists()) {
				file.createNewFile();
			}
			pathToFile = file.getName();
		
			// The bytes are written as given, with no encoding or XML check.
			oFile.write(contentInBytes);

			oFile.flush();
			oFile.close();

		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return pathToFile;
	}

	public void addTableWithoutHeader(String paragraphText, PdfCreator.PdfTableData pdfTableData, int columnCount) {
		
		getCurrentPdfCreator().addTableWithoutHeader(paragraphText, pdfTableData, columnCount);
	}
	
	public PdfCreator getPdfCreator() {
		
		return getCurrentPdfCreator();
	}

	public void addTable(String paragraphText, PdfCreator.PdfTableData pdfTableData, String[] columnNames, float[] columnWidths) {
		
		getCurrentPdfCreator().addTable(paragraphText, pdfTableData, columnNames, columnWidths);
	}

}
