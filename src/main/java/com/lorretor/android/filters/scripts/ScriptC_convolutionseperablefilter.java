/*
 * Java binding for the RenderScript kernel loaded from the raw resource named
 * convolutionseperablefilter. Each setter writes a value into one of the script's exported globals
 * by slot index and caches it, and each getter returns the cached copy. forEach_root checks that
 * the input and output allocations have U8_4 elements and identical shape, then launches the root
 * kernel over every cell. The kernel sees whichever global values were last set through this
 * object.
 */
package com.lorretor.android.filters.scripts;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Float2;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public class ScriptC_convolutionseperablefilter extends ScriptC {
    private static final String __rs_resource_name = "convolutionseperablefilter";
    // Constructor
    public  ScriptC_convolutionseperablefilter(RenderScript rs) {
        // Looks up the raw resource by name in the application's package. getIdentifier returns 0
        // when no such resource exists, and that 0 is passed to the other constructor.
        this(rs,
             rs.getApplicationContext().getResources(),
             rs.getApplicationContext().getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.getApplicationContext().getPackageName()));
    }

    public  ScriptC_convolutionseperablefilter(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Kept so forEach_root can compare both allocations against four unsigned 8-bit channels
        // per cell.
        u8_4Element = Element.U8_4(rs);
    }

    private Element u8_4Element;
    private FieldPacker fieldPackerAllocation;
    private FieldPacker fieldPackerF32_2;
    private FieldPacker fieldPackerI32;

    /**
     * Each index constant selects the script global that setVar writes, so it must match the slot
     * the script assigns to that global.
     */
    private final static int mExportVarIdx_inTexture = 0;
    private Allocation mExportVar_inTexture;
    /**
     * The getter returns this cached reference, not a value read back from the script.
     */
    public synchronized void set_inTexture(Allocation v) {
        setVar(mExportVarIdx_inTexture, v);
        mExportVar_inTexture = v;
    }

    public Allocation get_inTexture() {
        return mExportVar_inTexture;
    }

    private final static int mExportVarIdx_matrixTexture = 1;
    private Allocation mExportVar_matrixTexture;
    public synchronized void set_matrixTexture(Allocation v) {
        setVar(mExportVarIdx_matrixTexture, v);
        mExportVar_matrixTexture = v;
    }

    public Allocation get_matrixTexture() {
        return mExportVar_matrixTexture;
    }

    private final static int mExportVarIdx_XYOffset = 2;
    private Float2 mExportVar_XYOffset;
    public synchronized void set_XYOffset(Float2 v) {
        mExportVar_XYOffset = v;
        // A float2 is two 32-bit floats, hence an 8-byte packer; setVar has no Float2 overload, so
        // the value goes through a FieldPacker.
        FieldPacker fp = new FieldPacker(8);
        fp.addF32(v);
        setVar(mExportVarIdx_XYOffset, fp);
    }

    public Float2 get_XYOffset() {
        return mExportVar_XYOffset;
    }

    private final static int mExportVarIdx_matrixLenght = 3;
    private int mExportVar_matrixLenght;
    public synchronized void set_matrixLenght(int v) {
        setVar(mExportVarIdx_matrixLenght, v);
        mExportVar_matrixLenght = v;
    }

    public int get_matrixLenght() {
        return mExportVar_matrixLenght;
    }

    private final static int mExportVarIdx_imageWidth = 4;
    private int mExportVar_imageWidth;
    public synchronized void set_imageWidth(int v) {
        setVar(mExportVarIdx_imageWidth, v);
        mExportVar_imageWidth = v;
    }

    public int get_imageWidth() {
        return mExportVar_imageWidth;
    }

    private final static int mExportVarIdx_imageHeight = 5;
    private int mExportVar_imageHeight;
    public synchronized void set_imageHeight(int v) {
        setVar(mExportVarIdx_imageHeight, v);
        mExportVar_imageHeight = v;
    }

    public int get_imageHeight() {
        return mExportVar_imageHeight;
    }

    private final static int mExportForEachIdx_root = 0;
    /**
     * Throws unless both sides are U8_4 and match in count, X, Y, Z, faces and mipmaps. For
     * example, 640×480 into 480×640 throws even though both hold 307200 cells.
     */
    public void forEach_root(Allocation ain, Allocation aout) {
        // check ain
        if (!ain.getType().getElement().isCompatible(u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between input and output parameters!");
        }

        // Null launch options run the kernel over the whole allocation.
        forEach(mExportForEachIdx_root, ain, aout, null);
    }

}
