/*
 * Uses Apache POI to write an .xlsx workbook with one sheet that holds only a header row built
 * from the given column names. Each exportExcel call starts a fresh workbook, so one instance can
 * write several files in turn. The target file's parent directories are created first.
 */
package net.pridavo.portal.util.server.files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XlsManager {
    private final String FILE_EXTENSION = ".xlsx";

    /**
     * These initial values are replaced on every export, so the fields are never null before the
     * first call.
     */
    private XSSFWorkbook workbook = new XSSFWorkbook();
    private XSSFSheet sheet = workbook.createSheet("Translation data");
    private String filePath = null;

    public void importExcel(){
    }

    public void exportExcel(String filePath, List<String> colNames) throws IOException {
        File file = new File(filePath);
        // A bare file name has no parent directory, hence the null check.
        if (!file.exists() && file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        this.filePath = filePath;

        // A new workbook is needed because the previous export closed its workbook after writing
        // it.
        workbook = new XSSFWorkbook();
        sheet = workbook.createSheet("Translation data");

        exportToExcelSpreadsheet(colNames);
    }

    /**
     * Writes row 0 with one cell per name, left to right from column 0, then overwrites the target
     * file. An empty list gives an empty first row.
     */
    private void exportToExcelSpreadsheet(List<String> colNames) throws IOException {
        int rowNum = 0;
        int colNum = 0;
        Cell cell;
        Row row;

        row = sheet.createRow(rowNum++);

        colNum = 0;
        for(String columnName : colNames){
            cell = row.createCell(colNum++);
            cell.setCellValue(columnName);
        }

        try (FileOutputStream outputStream = new FileOutputStream(this.filePath)) {
            workbook.write(outputStream);
            workbook.close();
        }
        System.out.println("Done");
    }

    /**
     * Writes three header-only files under ./metadata, relative to the working directory. Each
     * export has its own catch, so one failure does not stop the others.
     */
    public static void main(String[] args) {
        XlsManager manager = new XlsManager();

        try {
            //triggers
            List<String> triggerColNames = Arrays.asList(new String[]{"Trigger Name", "Owner", "Table Name", "DDL Trigger", "DML Trigger", "Disabled"});
            manager.exportExcel("./metadata/triggers.xlsx", triggerColNames);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try{
            //Stored Procedures
            List<String> storedProceduresColNames = Arrays.asList(new String[]{"Table Name", "Column Name", "Is Nullable", "Collation", "Constraint Type", "Constraint Name"});
            manager.exportExcel("./metadata/storedProcedures.xlsx", storedProceduresColNames);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            //Table columns
            List<String> tableColNames = Arrays.asList(new String[]{"Table Name", "Column Name", "Is Nullable", "Collation", "Constraint Type", "Constraint Name"});
            manager.exportExcel("./metadata/tables.xlsx", tableColNames);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
