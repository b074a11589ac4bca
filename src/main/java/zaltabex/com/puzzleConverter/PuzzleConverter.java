package zaltabex.com.puzzleConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zaltabex.com.PuzzleModel.PuzzleCellInfo;

/**
 * Builds cell borders and cage data from the section lists of a puzzle's data text. get reads
 * whatever the last parse stored, so parse must run first.
 */
public class PuzzleConverter {

    private static String[] lists;

    public static List<PuzzleCellInfo> convertToPuzzlez(List<String> vertical, List<String> horizontal, List<String> targetValues, List<String> operations, int size){

        List<PuzzleCellInfo> result = new ArrayList<>();
        int groupId = 0;
        float borderThickness = 1;
        // Sizes 5 and 6 use 1.5, sizes 7 and up use 2.0, and smaller grids use 1. Grouping below
        // compares borders with 1/borderThickness, e.g. 0.5 for a 7x7 grid.
        if(size > 4 && size < 7) borderThickness = 1.5f;
        if(size >= 7) borderThickness = 2.0f;

        // vertical has size-1 entries per row, so cell i (row r, column c) has its right border at
        // r*(size-1)+c = i - i/size. horizontal has size entries per border row, so a cell's
        // bottom is index i and its top is i-size.
        for(int i = 0; i < size*size; i++){
            PuzzleCellInfo temp = new PuzzleCellInfo(borderThickness);
            // if cell is on the first row
            if(i < size){
                // we can use this thickness to define after
                // where we should draw a thick border
                temp.setBottom(horizontal.get(i));
                // if the cell is not the last one of the row
                if(i < (size)-1) temp.setRight(vertical.get(i));
                // set left border one thick if lies after the first element of each row
                if(i > 0) temp.setLeft(vertical.get(i-1));
                // set top to zero
                temp.setTop("0");
                // if the element is the first of the first row
                if(i == 0) temp.setLeft("0"); // set also left border to zero
                if(i == size-1) temp.setRight("0");
                result.add(temp);
                // if the cell is on the last row
            } else if(i >= size*(size-1)){
                temp.setTop(horizontal.get(i-size));
                // set right border if it is not the last column
                if(i < size*size-1) temp.setRight(vertical.get(i-i/size));
                // set left border one thick if lies after the first element of each row
                if(i > size*(size-1)) temp.setLeft(vertical.get(i-i/size-1));
                temp.setBottom("0");
                // if the element is the first of the last row
                if(i == size*(size-1)) temp.setLeft("0"); // set also left border to zero
                if(i == size*size-1) temp.setRight("0");
                result.add(temp);

            } else {
                if(i % size > 0) temp.setLeft(vertical.get(i-i/size-1));
                if(i % size < size-1) temp.setRight(vertical.get(i-i/size));
                if(i % size == 0) temp.setLeft("0");
                if(i % size == size-1) temp.setRight("0");

                temp.setTop(horizontal.get(i-size));
                temp.setBottom(horizontal.get(i));
                result.add(temp);
            }
        }

        // create groups
        result.get(0).setGroupId(groupId);
        // Cells are visited row-major. A cell whose group is still -1 has not been reached from
        // above or the left, so it takes the running id.
        for(int i = 0; i < result.size(); i++){
            if(i < size){
                result.get(i).setGroupId(groupId);
                // A bottom border equal to the thin value puts the cell below into this group.
                if(result.get(i).getBottom() == 1/borderThickness)  {
                    result.get(i+size).setGroupId(groupId);

                }
                // thick right border or last in row starts a new group
                if(result.get(i).getRight() > 1/borderThickness || (i % size == (size-1)))
                {
                    // Ids only ever go up, so after merges they need not be contiguous.
                    groupId++;
                } else {
                    result.get(i+1).setGroupId(groupId);
                }
            } else { // remaining rows

                int currentId;
                if(result.get(i).getGroupId() == -1){
                    currentId = groupId;
                    result.get(i).setGroupId(currentId);
                } else {
                    currentId = result.get(i).getGroupId();
                }

                // check bottom
                if(result.get(i).getBottom() == 1/borderThickness && i+size < size*size)  result.get(i + size).setGroupId(currentId);

                // check right
                if(result.get(i).getRight() > 1/borderThickness || (i % size == (size-1)))
                {
                    groupId++;
                } else {
                    // An unassigned neighbour simply joins this group.
                    if(result.get(i+1).getGroupId() == -1)
                        result.get(i+1).setGroupId(currentId);
                    else // join the two groups: every cell of this one takes the neighbour's id
                        for (PuzzleCellInfo cell : result)
                            if (cell.getGroupId() == currentId) cell.setGroupId(result.get(i+1).getGroupId());
                }
            }


            // A "0" in the target list means this cell shows no target.
            if(!targetValues.get(i).equals("0")) result.get(i).setOperation(targetValues.get(i));
            // A non-numeric token is the operator sign and is appended after the target.
            if(!isNumber(operations.get(i))) result.get(i).setOperation(result.get(i).getOperation() + operations.get(i));

        }

        return result;
    }

    /**
     * Any parse failure, including null, gives false.
     */
    private static boolean isNumber(String in){
        boolean result = false;
        try {
            Integer.parseInt(in);
            result = true;
        } catch(Exception e){

        }
        return result;
    }


    public static void parse(String text){
        // The split is positional, so the sections must come in the order A, T, S, V, H, each
        // marker followed by CRLF. lists[0] is the text before the first marker.
        lists = text.split("A\\r\\n|T\\r\\n|S\\r\\n|V\\r\\n|H\\r\\n");
    }

    /**
     * Unknown names give an empty list.
     */
    public static List<?> get(String listName){
        return listName.equals("A") ? Arrays.asList(lists[1].trim().split("[\\r\\n\\s]+")) :
                listName.equals("T") ? Arrays.asList(lists[2].trim().split("[\\r\\n\\s]+")) :
                        listName.equals("S") ? Arrays.asList(lists[3].trim().split("[\\r\\n\\s]+")) :
                                listName.equals("V") ? Arrays.asList(lists[4].trim().split("[\\r\\n\\s]+")) :
                                        listName.equals("H") ? Arrays.asList(transpose(lists[5].trim().split("[\\r\\n\\s]+"))) : new ArrayList<>();
    }

    private static String[] transpose(String[] srcarray){
        String[] new_array = new String[srcarray.length];
        // H has size*(size-1) entries, whose square root lies between size-1 and size. For
        // example, 12 entries give 3 + 1 = 4.
        int size = (int) Math.sqrt(srcarray.length) + 1;
        for (int i = 0; i < srcarray.length; i++) {
            // The source is column-major with size-1 entries per column, and the result is
            // row-major with size entries per row. For size 4, i=1 reads index 3 and i=4 reads
            // index 1.
            new_array[i] = srcarray[i / size + (size - 1) * (i % size)];
        }
        return new_array;
    }
}
