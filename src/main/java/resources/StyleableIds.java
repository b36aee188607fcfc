/*
 * Holds 164 public static int fields, styleable1 to styleable164, and 34 public static int arrays,
 * with no methods. The single ints are small: they run from 0 to 29, apart from one value of 117.
 * The arrays hold large eight- and ten-digit values. Every non-empty array lists its values in
 * ascending order, so eight-digit values always come before ten-digit ones. No field is final, so
 * each is read at run time, and any code may reassign a field or write into an array, with the
 * change seen by every reader.
 */
package resources;

public abstract class StyleableIds {
    /**
     * Values repeat across fields: styleable1 and styleable6 are both 4, so a value alone does not
     * tell which field it came from.
     */
    public static int styleable1 = 4;
    public static int styleable2 = 8;
    public static int styleable3 = 3;
    /**
     * One run climbs by one through scattered fields: styleable4 is 23, styleable7 is 24,
     * styleable9 is 25, styleable12 is 26, styleable15 is 27, styleable17 is 28 and styleable21 is
     * 29. That last value is the largest single int other than styleable119.
     */
    public static int styleable4 = 23;
    public static int styleable5 = 5;
    public static int styleable6 = 4;
    public static int styleable7 = 24;
    public static int styleable8 = 5;
    public static int styleable9 = 25;
    /**
     * No initializer, so this holds 0, the default for a static int. Seventeen fields are 0 this
     * way: this one and styleable19, 30, 34, 41, 43, 54, 81, 95, 126, 135, 139, 140, 144, 146, 153
     * and 155.
     */
    public static int styleable10;
    public static int styleable11 = 6;
    public static int styleable12 = 26;
    public static int styleable13 = 1;
    public static int styleable14 = 7;
    public static int styleable15 = 27;
    public static int styleable16 = 8;
    public static int styleable17 = 28;
    public static int styleable18 = 1;
    public static int styleable19;
    public static int styleable20 = 9;
    public static int styleable21 = 29;
    public static int styleable22 = 2;
    public static int styleable23 = 1;
    public static int styleable24 = 10;
    public static int styleable25 = 3;
    public static int styleable26 = 2;
    public static int styleable27 = 11;
    public static int styleable28 = 3;
    public static int styleable29 = 12;
    public static int styleable30;
    public static int styleable31 = 4;
    public static int styleable32 = 13;
    public static int styleable33 = 1;
    public static int styleable34;
    public static int styleable35 = 5;
    public static int styleable36 = 14;
    public static int styleable37 = 2;
    public static int styleable38 = 1;
    public static int styleable39 = 15;
    public static int styleable40 = 2;
    public static int styleable41;
    public static int styleable42 = 16;
    public static int styleable43;
    public static int styleable44 = 3;
    public static int styleable45 = 1;
    public static int styleable46 = 1;
    public static int styleable47 = 4;
    public static int styleable48 = 2;
    public static int styleable49 = 2;
    public static int styleable50 = 5;
    public static int styleable51 = 3;
    public static int styleable52 = 6;
    public static int styleable53 = 4;
    public static int styleable54;
    public static int styleable55 = 5;
    public static int styleable56 = 1;
    public static int styleable57 = 1;
    public static int styleable58 = 6;
    public static int styleable59 = 2;
    public static int styleable60 = 2;
    public static int styleable61 = 7;
    public static int styleable62 = 3;
    public static int styleable63 = 3;
    public static int styleable64 = 8;
    public static int styleable65 = 4;
    public static int styleable66 = 4;
    public static int styleable67 = 9;
    public static int styleable68 = 5;
    public static int styleable69 = 5;
    public static int styleable70 = 10;
    public static int styleable71 = 10;
    public static int styleable72 = 6;
    public static int styleable73 = 11;
    public static int styleable74 = 11;
    public static int styleable75 = 7;
    public static int styleable76 = 12;
    public static int styleable77 = 12;
    public static int styleable78 = 8;
    public static int styleable79 = 13;
    public static int styleable80 = 13;
    public static int styleable81;
    public static int styleable82 = 9;
    public static int styleable83 = 14;
    public static int styleable84 = 14;
    public static int styleable85 = 1;
    public static int styleable86 = 10;
    public static int styleable87 = 15;
    public static int styleable88 = 15;
    public static int styleable89 = 2;
    public static int styleable90 = 11;
    public static int styleable91 = 16;
    public static int styleable92 = 3;
    public static int styleable93 = 12;
    public static int styleable94 = 17;
    public static int styleable95;
    public static int styleable96 = 7;
    public static int styleable97 = 13;
    public static int styleable98 = 18;
    public static int styleable99 = 2;
    public static int styleable100 = 9;
    public static int styleable101 = 14;
    public static int styleable102 = 19;
    public static int styleable103 = 3;
    public static int styleable104 = 10;
    public static int styleable105 = 15;
    public static int styleable106 = 20;
    public static int styleable107 = 4;
    public static int styleable108 = 13;
    public static int styleable109 = 18;
    public static int styleable110 = 21;
    public static int styleable111 = 5;
    public static int styleable112 = 15;
    public static int styleable113 = 19;
    public static int styleable114 = 22;
    public static int styleable115 = 6;
    public static int styleable116 = 17;
    public static int styleable117 = 7;
    public static int styleable118 = 20;
    /**
     * 117 is the only single int above 29. Of the arrays, only styleableArray13, with 127 entries,
     * is long enough to have an index 117; the next longest, styleableArray31, has 30.
     */
    public static int styleable119 = 117;
    public static int styleable120 = 1;
    public static int styleable121 = 8;
    public static int styleable122 = 22;
    public static int styleable123 = 5;
    public static int styleable124 = 9;
    public static int styleable125 = 25;
    public static int styleable126;
    public static int styleable127 = 7;
    public static int styleable128 = 10;
    public static int styleable129 = 26;
    public static int styleable130 = 8;
    public static int styleable131 = 11;
    public static int styleable132 = 27;
    public static int styleable133 = 12;
    public static int styleable134 = 28;
    public static int styleable135;
    public static int styleable136 = 13;
    public static int styleable137 = 2;
    public static int styleable138 = 14;
    public static int styleable139;
    public static int styleable140;
    public static int styleable141 = 15;
    public static int styleable142 = 1;
    public static int styleable143 = 16;
    public static int styleable144;
    public static int styleable145 = 2;
    public static int styleable146;
    public static int styleable147 = 17;
    public static int styleable148 = 3;
    public static int styleable149 = 1;
    public static int styleable150 = 18;
    public static int styleable151 = 4;
    public static int styleable152 = 19;
    public static int styleable153;
    public static int styleable154 = 5;
    public static int styleable155;
    public static int styleable156 = 20;
    public static int styleable157 = 2;
    public static int styleable158 = 6;
    public static int styleable159 = 1;
    public static int styleable160 = 21;
    public static int styleable161 = 3;
    public static int styleable162 = 7;
    public static int styleable163 = 2;
    public static int styleable164 = 22;
    /**
     * 29 entries, so valid indexes run from 0 to 28. Several values recur elsewhere: every value
     * of styleableArray5 except 2130968735 is here, and the run 2130968760 to 2130968765 also
     * appears in styleableArray31. The copies are separate ints, so changing one leaves the others
     * as they were.
     */
    public static int[] styleableArray1 = {2130968680, 2130968681, 2130968682, 2130968760, 2130968761, 2130968762,
            2130968763, 2130968764, 2130968765, 2130968777, 2130968790, 2130968791, 2130968815, 2130968854, 2130968855,
            2130968856, 2130968857, 2130968858, 2130968871, 2130968874, 2130968956, 2130968994, 2130969025, 2130969028,
            2130969029, 2130969083, 2130969086, 2130969132, 2130969141};
    /**
     * Its one value, 16842931, is also the first entry of styleableArray19.
     */
    public static int[] styleableArray2 = {16842931};
    public static int[] styleableArray3 = {16843071};
    /**
     * Length 0: a loop over it does nothing, and reading any index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] styleableArray4 = new int[0];
    public static int[] styleableArray5 = {2130968680, 2130968681, 2130968735, 2130968854, 2130969086, 2130969141};
    public static int[] styleableArray6 = {2130968817, 2130968872};
    public static int[] styleableArray7 = {16842994, 2130968702, 2130968703, 2130968945, 2130968946, 2130968991,
            2130969066, 2130969067};
    /**
     * Another empty array, but a separate object from styleableArray4, so comparing the two with
     * == gives false.
     */
    public static int[] styleableArray8 = new int[0];
    public static int[] styleableArray9 = {16843033, 2130969078, 2130969130, 2130969131};
    /**
     * 16843074 also appears in styleableArray29, at index 2.
     */
    public static int[] styleableArray10 = {16843074, 2130969127, 2130969128, 2130969129};
    /**
     * Starts with 16842804, the same first value as styleableArray12.
     */
    public static int[] styleableArray11 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * 22 entries; its last four values, 2130968839, 2130968848, 2130969096 and 2130969113, are
     * also the last four of styleableArray30.
     */
    public static int[] styleableArray12 = {16842804, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678,
            2130968799, 2130968800, 2130968801, 2130968802, 2130968804, 2130968805, 2130968806, 2130968807, 2130968816,
            2130968818, 2130968839, 2130968848, 2130968877, 2130968940, 2130969096, 2130969113};
    /**
     * 127 entries, indexes 0 to 126, the longest array here. It contains every AttrIds value.
     * attr1, 2130968580, is at index 4, after two eight-digit values and then 2130968578 and
     * 2130968579.
     */
    public static int[] styleableArray13 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590,
            2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968613, 2130968657, 2130968658, 2130968659, 2130968660, 2130968673, 2130968693, 2130968695,
            2130968696, 2130968697, 2130968698, 2130968699, 2130968705, 2130968706, 2130968723, 2130968724, 2130968739,
            2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968749,
            2130968767, 2130968787, 2130968788, 2130968789, 2130968792, 2130968794, 2130968809, 2130968810, 2130968812,
            2130968813, 2130968814, 2130968856, 2130968866, 2130968941, 2130968942, 2130968943, 2130968944, 2130968947,
            2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130969011,
            2130969012, 2130969013, 2130969024, 2130969026, 2130969036, 2130969037, 2130969038, 2130969039, 2130969056,
            2130969057, 2130969058, 2130969059, 2130969070, 2130969071, 2130969090, 2130969097, 2130969098, 2130969099,
            2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969110, 2130969111, 2130969142, 2130969143,
            2130969144, 2130969145, 2130969163, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
            2130969183, 2130969184, 2130969185, 2130969186};
    public static int[] styleableArray14 = {2130968661};
    /**
     * Like styleableArray16, it has one eight-digit value followed by three ten-digit ones.
     */
    public static int[] styleableArray15 = {16843016, 2130968720, 2130968721, 2130968722};
    public static int[] styleableArray16 = {16843015, 2130968700, 2130968707, 2130968708};
    public static int[] styleableArray17 = {2130968669, 2130968670, 2130968686, 2130968738, 2130968803, 2130968851,
            2130969069, 2130969123};
    public static int[] styleableArray18 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968791, 2130968793,
            2130968963, 2130969063};
    public static int[] styleableArray19 = {16842931, 16842996, 16842997, 16843137};
    public static int[] styleableArray20 = {16843436, 16843437};
    /**
     * Five of its six values also occur in styleableArray22; only 16843232 does not.
     */
    public static int[] styleableArray21 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static int[] styleableArray22 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
            16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968612, 2130968663,
            2130968759, 2130968859, 2130968860, 2130968997, 2130969062, 2130969146};
    public static int[] styleableArray23 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
            2130969027, 2130969081};
    /**
     * 16843126 is at index 0 here and at index 1 in styleableArray28.
     */
    public static int[] styleableArray24 = {16843126, 16843465, 2130969005};
    public static int[] styleableArray25 = {2130969080};
    public static int[] styleableArray26 = {2130969007, 2130969010};
    /**
     * 17 entries: four eight-digit values, then thirteen ten-digit ones.
     */
    public static int[] styleableArray27 = {16842970, 16843039, 16843296, 16843364, 2130968734, 2130968750, 2130968782,
            2130968852, 2130968861, 2130968878, 2130969033, 2130969034, 2130969054, 2130969055, 2130969082, 2130969087,
            2130969169};
    public static int[] styleableArray28 = {16842930, 16843126, 16843131, 16843362, 2130969025};
    public static int[] styleableArray29 = {16843044, 16843045, 16843074, 2130969065, 2130969072, 2130969088,
            2130969089, 2130969091, 2130969124, 2130969125, 2130969126, 2130969150, 2130969151, 2130969152};
    public static int[] styleableArray30 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
            16843106, 16843107, 16843108, 16843692, 16844165, 2130968839, 2130968848, 2130969096, 2130969113};
    /**
     * 30 entries, indexes 0 to 29, so 29, the largest single int apart from 117, is its last valid
     * index. It shares its first value, 16842927, with styleableArray18.
     */
    public static int[] styleableArray31 = {16842927, 16843072, 2130968701, 2130968736, 2130968737, 2130968760,
            2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968956, 2130968957, 2130968959, 2130968964,
            2130968992, 2130968993, 2130969025, 2130969083, 2130969084, 2130969085, 2130969132, 2130969133, 2130969134,
            2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140};
    public static int[] styleableArray32 = {16842752, 16842970, 2130969008, 2130969009, 2130969122};
    public static int[] styleableArray33 = {16842964, 2130968683, 2130968684};
    /**
     * 16842994, at index 1 here, is the first entry of styleableArray7.
     */
    public static int[] styleableArray34 = {16842960, 16842994, 16842995};
}
