/*
 * Builds one letter-size PDF with iText. A constructor picks the output file name, sets up the
 * fonts, binds a writer and opens the document. After that, headings, paragraphs, blank spacers
 * and tables are appended to the one shared document in the order the calls are made. Each table
 * is filled by a caller-supplied callback, which receives this instance and adds cells through
 * insertCell. Nothing is complete on disk until generatePdfFile closes the document and returns
 * the file name.
 */
package net.pridavo.portal.util.server.files;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import net.pridavo.portal.util.server.logger.ServerLogger;

import org.apache.log4j.Logger;

public class PdfCreator {
	protected static Logger logger = ServerLogger.getLogger(PdfCreator.class);

    private final String FILE_EXTENSION = ".pdf";

    /**
     * initDocument creates this document and every add method writes into it. It stays open until
     * generatePdfFile closes it.
     */
    private Document doc;
    /**
     * This stays null if creating the output stream or the writer fails, which is why
     * generatePdfFile checks it before closing.
     */
    private PdfWriter docWriter = null;
    /**
     * This is a bare file name, so the output stream resolves it against the process working
     * directory. generatePdfFile returns it.
     */
    private String fullPdfFileName = "";

    /**
     * The fonts are public so callers and table callbacks can choose a style per cell. They are
     * assigned in initFonts during construction.
     */
    public Font fontMainHeading;
    public Font fontSubMainHeading1;
    public Font fontSubMainHeading2;
    public Font fontTableHeaderSmallBlack;
    public Font fontParagraphSmallGrey;
    public Font fontParagraphSmallBlack;

    public Font fontError;
    public Font fontErrorBold;
    public Font fontWarning;

    //interface use to loop through to write to PDF
    public interface PdfTableData {
        /**
         * Called once per table, after any heading row. The implementation adds cells in row
         * order, and the table starts a new row each time the added cells fill its column count.
         * The font passed in is the small grey paragraph font.
         */
        void insertData(PdfCreator pdfCreator, PdfPTable table, Font font);
    }

    /**
     * The name is used both as the base of the file name and as the document title.
     */
    public PdfCreator(String pdfName) {
        this.fullPdfFileName = initDocument(pdfName, "Access Portal", "Access Portal", pdfName);
    }

    public PdfCreator(String pdfName, String title) {
        this.fullPdfFileName = initDocument(pdfName, "Access Portal", "Access Portal", title);
    }

    public PdfCreator(String pdfName, String author, String creator, String title) {
        this.fullPdfFileName = initDocument(pdfName, author, creator, title);
    }

    /**
     * This changes the shared Font object in place, so later text that uses this font gets the new
     * color.
     */
    public void setMainHeadingFontColor(Color color){
        fontMainHeading.setColor(color);
    }

    public void setSubHeading1FontColor(Color color){
        fontSubMainHeading1.setColor(color);
    }

    /**
     * This recolors the grey font that plain paragraphs, spacers and table data use by default.
     */
    public void setParagraphFontColor(Color color){
        fontParagraphSmallGrey.setColor(color);
    }

    /**
     * Prefers a Unicode TrueType file from the Windows Fonts directory, embedded with Identity-H
     * encoding so characters beyond Latin-1 can render. If the file is absent, the same nine
     * styles are built from Helvetica instead. Sizes are 10 for the main heading, 8 for sub
     * heading 1 and 6 for everything else.
     */
    private void initFonts(){
        try {
            // When SYSTEMROOT is unset, getenv returns null and File treats "Fonts" as a path
            // relative to the working directory, so the exists check fails and Helvetica is used.
            String pathToWindowsDirectory = System.getenv("SYSTEMROOT");
            File windowsFontDirectory = new File (pathToWindowsDirectory, "Fonts");
            File arialUnicodeTtf = new File(windowsFontDirectory, "arialuni.ttf");
            if (arialUnicodeTtf.exists() == true) {
                BaseFont baseFont = BaseFont.createFont(arialUnicodeTtf.getAbsolutePath(), BaseFont.IDENTITY_H, true);

                fontMainHeading = new Font(baseFont, 10, Font.BOLD, Color.BLACK);
                fontSubMainHeading1 = new Font(baseFont, 8, Font.BOLD, Color.BLACK);
                fontSubMainHeading2 = new Font(baseFont, 6, Font.NORMAL, Color.BLUE);
                fontTableHeaderSmallBlack = new Font(baseFont, 6, Font.BOLD, Color.BLACK);
                fontParagraphSmallGrey = new Font(baseFont, 6, Font.NORMAL, Color.GRAY);
                fontParagraphSmallBlack = new Font(baseFont, 6, Font.NORMAL, Color.BLACK);

                fontError = new Font(baseFont, 6, Font.NORMAL, Color.RED);
                fontErrorBold = new Font(baseFont, 6, Font.BOLD, Color.RED);
                fontWarning = new Font(baseFont, 6, Font.NORMAL, Color.ORANGE);
            }
            else {
                //default
                fontMainHeading = new Font(Font.HELVETICA, 10, Font.BOLD, Color.BLACK);
                fontSubMainHeading1 = new Font(Font.HELVETICA, 8, Font.BOLD, Color.BLACK);
                fontSubMainHeading2 = new Font(Font.HELVETICA, 6, Font.NORMAL, Color.BLUE);
                fontTableHeaderSmallBlack = new Font(Font.HELVETICA, 6, Font.BOLD, Color.BLACK);
                fontParagraphSmallGrey = new Font(Font.HELVETICA, 6, Font.NORMAL, Color.GRAY);
                fontParagraphSmallBlack = new Font(Font.HELVETICA, 6, Font.NORMAL, Color.BLACK);

                fontError = new Font(Font.HELVETICA, 6, Font.NORMAL, Color.RED);
                fontErrorBold = new Font(Font.HELVETICA, 6, Font.BOLD, Color.RED);
                fontWarning = new Font(Font.HELVETICA, 6, Font.NORMAL, Color.ORANGE);
            }
        }  catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a distinct, filesystem-friendly name. The name's bytes in the platform charset are
     * read back as ISO-8859-1, then an underscore, a millisecond timestamp and .pdf are appended.
     * Spaces and colons become underscores, and any character other than a letter, digit, dot,
     * underscore or hyphen is dropped. For example, "Count Report: Q1" at time T gives
     * "Count_Report__Q1_T.pdf". A null name throws NullPointerException.
     */
    public String createFileName(String pdfName){
        String fileName = "";
        try {
	        fileName = new String(pdfName.getBytes(), "ISO-8859-1") + "_" + System.currentTimeMillis() + FILE_EXTENSION;
	        fileName = fileName.replaceAll(" ", "_");
	        fileName = fileName.replaceAll(":", "_");
	        fileName = fileName.replaceAll("[^a-zA-Z0-9._-]", "");
        } catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage(), e);
        }

        return fileName;
    }

    /**
     * The order matters. Fonts come first, then the writer is bound to the document, then metadata
     * and page size are set, and open() runs last, because iText applies metadata and the first
     * page size only before opening. Failures are only printed, and the file name is returned
     * either way.
     */
    private String initDocument(String pdfName, String author, String creator, String title){
        doc = new Document();
        docWriter = null;
        String fileName = createFileName(pdfName);
        try {
            initFonts();

            docWriter = PdfWriter.getInstance(doc, new FileOutputStream(fileName));
            doc.addAuthor(author);
            doc.addCreationDate();
            doc.addProducer();
            doc.addCreator(creator);
            doc.addTitle(title);
            doc.setPageSize(PageSize.LETTER);
            
            doc.open();
        } catch (DocumentException dex) {
            dex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fileName;
    }

    private void addParagraph(float lineSpacing, String paragraphText, Font font){
        addParagraph(0, lineSpacing, paragraphText, font);
    }

    /**
     * All text output goes through this method. Null text adds nothing. lineSpacing is the phrase
     * leading in points, which sets the vertical space each line takes.
     */
    private void addParagraph(float indentation, float lineSpacing, String paragraphText, Font font){
        try {
            if (paragraphText == null){
                return;
            }

            Paragraph paragraph = new Paragraph(new Phrase(lineSpacing, paragraphText, font));

            paragraph.setIndentationLeft(indentation);
            doc.add(paragraph);
        } catch (DocumentException dex) {
            dex.printStackTrace();
        }
    }

    /**
     * The public overloads fix the leading at 10 points and, unless a font is passed, use the
     * small grey font.
     */
    public void addParagraph(float indentation, String paragraphText){
        addParagraph(indentation, 10, paragraphText, fontParagraphSmallGrey);
    }

    public void addParagraphWithFont(float indentation, String paragraphText, Font font){
        addParagraph(indentation, 10, paragraphText, font);
    }

    public void addParagraph(String paragraphText){
        addParagraph(10, paragraphText, fontParagraphSmallGrey);
    }

    public void addParagraphWithLineSpacing(float lineSpacing, String paragraphText){
        addParagraph(lineSpacing, paragraphText, fontParagraphSmallGrey);
    }

    /**
     * The heading is wrapped between two 8-point blank spacers.
     */
    public void addMainHeading(String text){
        addNewLineLargeGap();
        addParagraph(10, text, fontMainHeading);
        addNewLineLargeGap();
    }

    public void addMainHeading(String text, String paragraphText, Font fontParagraph){
        addNewLineLargeGap();
        addParagraph(10, text, fontMainHeading);
        // Blank or whitespace-only paragraph text is skipped, so no empty line is added.
        if (paragraphText != null && paragraphText.trim().length() > 0) {
            addParagraph(10, paragraphText, fontParagraph);
        }
        addNewLineLargeGap();
    }

    public void addSubHeading1(String text){
        addSubHeading1(text, null, null);
    }

    /**
     * Each description is written in the font at the same index, so fontDescriptions must be at
     * least as long as descriptions. A null entry in descriptions is skipped by addParagraph. A
     * large spacer follows when descriptions are given, otherwise a small one.
     */
    public void addSubHeading1(String text, String[] descriptions, Font[] fontDescriptions){
        int index = 0;
        addParagraph(10, text, fontSubMainHeading1);
        if(descriptions != null){
            for (String description : descriptions){
                addParagraph(10, description, fontDescriptions[index]);
                index++;
            }
            addNewLineLargeGap();
        }
        else{
            addNewLine();
        }
    }

    public void addSubHeading2(String text){
        addParagraph(10, text, fontSubMainHeading2);
    }

    /**
     * Unlike the other public overloads, this one also adds a small spacer after the paragraph.
     */
    public void addParagraph(String paragraphText, Font font){
        addParagraph(10, paragraphText, font);
        addNewLine();
    }

    /**
     * A single space with a leading of 4 makes a thin blank line. addNewLineLargeGap uses 8.
     */
    public void addNewLine(){
        addParagraph(4, " ", fontParagraphSmallGrey);
    }

    public void addNewLineLargeGap(){
        addParagraph(8, " ", fontParagraphSmallGrey);
    }

    /**
     * The intro text and the table go into one paragraph so they are added together, followed by a
     * large spacer. columnWidths are relative and their count sets the number of columns, so {1,
     * 1} splits the full page width into two equal halves.
     */
    public void addTable(String paragraphText, PdfTableData pdfTableData, String[] columnNames, float[] columnWidths){
        try{
            if(paragraphText == null) {
                paragraphText = "";
            }
            Paragraph paragraph = new Paragraph(new Phrase(10, paragraphText, fontParagraphSmallGrey));

            PdfPTable table = new PdfPTable(columnWidths);
            table.setWidthPercentage(100);

            //header
            if(columnNames != null){
                for(String heading : columnNames){
                    insertCell(table, heading, Element.ALIGN_LEFT, 1, fontTableHeaderSmallBlack);
                }
            }
            // This marks the first row as a header that iText repeats on every page the table
            // spans. Without column names, that first row is the first row of data.
            table.setHeaderRows(1);

            //data
            pdfTableData.insertData(this, table, fontParagraphSmallGrey);
            paragraph.add(table);

            doc.add(paragraph);
            addNewLineLargeGap();
        }  catch (DocumentException dex) {
            dex.printStackTrace();
        }
    }

    /**
     * Same as the public addTable, but with equal-width columns and no heading row. The first row
     * the callback adds is still marked as the repeating header.
     */
    private void addTable(String paragraphText, PdfTableData pdfTableData, int columnCount){
        try{
            if(paragraphText == null) {
                paragraphText = "";
            }
            Paragraph paragraph = new Paragraph(new Phrase(10, paragraphText, fontParagraphSmallGrey));

            PdfPTable table = new PdfPTable(columnCount);
            table.setWidthPercentage(100);

            table.setHeaderRows(1);

            //data
            pdfTableData.insertData(this, table, fontParagraphSmallGrey);
            paragraph.add(table);

            doc.add(paragraph);
            addNewLineLargeGap();
        }  catch (DocumentException dex) {
            dex.printStackTrace();
        }
    }

    public void addTableWithoutHeader(String paragraphText, PdfTableData pdfTableData, int columnCount){
        addTable(paragraphText, pdfTableData, columnCount);
    }

    /**
     * Closing the document flushes the remaining content to the file, so call this after
     * everything has been added. It returns the bare name chosen at construction.
     */
    public String generatePdfFile(){
        if(doc != null) {
            doc.close();
        }

        if(docWriter != null){
            docWriter.close();
        }
        return fullPdfFileName;
    }

    /**
     * Null text, and the literal "null" in any case and with any surrounding spaces, both become
     * an empty cell. Other text is trimmed. An empty cell gets a 10-point minimum height so its
     * row does not collapse. colspan lets one cell cover several columns.
     */
    public void insertCell(PdfPTable table, String text, int align, int colspan, Font font){
    	if (text == null || text.trim().equalsIgnoreCase("null")) {
    		text = "";
    	}
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        cell.setHorizontalAlignment(align);
        cell.setColspan(colspan);
        if(text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(10f);
        }
        table.addCell(cell);
    }

    /**
     * Writes TestTableCountsPrintout_<millis>.pdf in the working directory. It contains a
     * headerless two-column table, whose first callback row becomes the repeated header, and two
     * tables with headings whose rows mix normal and error fonts.
     */
    public static void main(String[] args) {
        final PdfCreator pdfCreator = new PdfCreator("TestTableCountsPrintout");
        pdfCreator.addMainHeading("TAG");

        pdfCreator.addSubHeading1("System");
        pdfCreator.addTableWithoutHeader("", new PdfTableData(){

            @Override
            public void insertData(PdfCreator pdfCreator, PdfPTable table, Font font) {
                pdfCreator.insertCell(table, "System Limit", Element.ALIGN_LEFT, 1, pdfCreator.fontSubMainHeading2);
                pdfCreator.insertCell(table, "1000", Element.ALIGN_LEFT, 1, pdfCreator.fontSubMainHeading2);

                pdfCreator.insertCell(table, "Actual Count", Element.ALIGN_LEFT, 1, pdfCreator.fontParagraphSmallBlack);
                pdfCreator.insertCell(table, "10", Element.ALIGN_LEFT, 1, pdfCreator.fontParagraphSmallGrey);
            }
        }, 2);

        // One description with one matching font, keeping the two arrays the same length.
        pdfCreator.addSubHeading1("Site", new String[]{"System Limit:  100"}, new Font[]{pdfCreator.fontSubMainHeading2});
        pdfCreator.addTable("", new PdfTableData(){

            @Override
            public void insertData(PdfCreator pdfCreator, PdfPTable table, Font font) {
                pdfCreator.insertCell(table, "Site 1", Element.ALIGN_LEFT, 1, pdfCreator.fontParagraphSmallBlack);
                pdfCreator.insertCell(table, "1", Element.ALIGN_LEFT, 1, pdfCreator.fontParagraphSmallGrey);

                pdfCreator.insertCell(table, "Site 2", Element.ALIGN_LEFT, 1, pdfCreator.fontParagraphSmallBlack);
                pdfCreator.insertCell(table, "500", Element.ALIGN_LEFT, 1, pdfCreator.fontParagraphSmallGrey);

                pdfCreator.insertCell(table, "Site 3", Element.ALIGN_LEFT, 1, pdfCreator.fontErrorBold);
                pdfCreator.insertCell(table, "1500", Element.ALIGN_LEFT, 1, pdfCreator.fontError);
            }
        }, new String[]{"Site Name", "Count"}, new float[]{1, 1});

        pdfCreator.addSubHeading1("Person", new String[]{"(Only showing those that exceed the limit)", "System Limit:  4"}, new Font[]{pdfCreator.fontParagraphSmallGrey, pdfCreator.fontSubMainHeading2});
        pdfCreator.addTable("", new PdfTableData(){

            @Override
            public void insertData(PdfCreator pdfCreator, PdfPTable table, Font font) {
                pdfCreator.insertCell(table, "MASTER_ID=50", Element.ALIGN_LEFT, 1, pdfCreator.fontErrorBold);
                pdfCreator.insertCell(table, "5", Element.ALIGN_LEFT, 1, pdfCreator.fontError);

                pdfCreator.insertCell(table, "MASTER_ID=108", Element.ALIGN_LEFT, 1, pdfCreator.fontErrorBold);
                pdfCreator.insertCell(table, "8", Element.ALIGN_LEFT, 1, pdfCreator.fontError);
            }
        }, new String[]{"Reference", "Count"}, new float[]{1, 1});

        pdfCreator.generatePdfFile();
    }
}
