package wellerix.data;

import wellerix.env.Environment;
import wellerix.env.Utils;
import wellerix.gui.view.ConstraintView;

import java.util.ArrayList;

/**
 * Data representation of a constraint.
 */
public class Constraint extends DataObject<ConstraintView> {
    /**
     * Fields are only filled by computeResultingInterval and the bound helpers; until one runs
     * they keep Java defaults (0, false, null).
     */
    protected Specification specification;
    protected String name;
    protected String errorMessage;
    protected boolean active;

    protected ArrayList<ConstraintPart> lhs;
    protected ArrayList<ConstraintPart> rhs;

    protected Association reduced;

    protected int upperBound, upperBoundBack;
    protected int lowerBound, lowerBoundBack;
    /**
     * prod is overwritten by every computeBounds* call, so whoever needs it must read it right
     * after the call that filled it.
     */
    protected int plhs, prhs, prod;

    /**
     * Layout: [0] highest backward lower bound, [1] lowest backward upper bound, [2] highest
     * forward lower bound, [3] lowest forward upper bound, all taken over both sides.
     */
    protected int strongestBounds[]=new int[4];

    protected boolean reduceUpperLhs, reduceUpperRhs;
    protected boolean reduceUpperLhsBack, reduceUpperRhsBack;
    protected boolean increaseLowerLhs, increaseLowerRhs;
    protected boolean increaseLowerLhsBack, increaseLowerRhsBack;

    /**
     * Constructor for a constraint.
     * @param s the specification were the constraint will be added
     */
    public Constraint(Specification s) {
        // getId() already holds the per-class running id from the DataObject constructor, so the
        // third Constraint created after a reset is named "Constraint3".
        this.specification = s;
        this.name = "Constraint" + getId();
        this.active = true;
        this.lhs = new ArrayList<>();
        this.rhs = new ArrayList<>();
    }

    /**
     * Gets the name of this constraint with braces around it if it is inactive.
     */
    @Override
    public String toString() {
        if(this.isActive())
            return getName();
        else
            return "[" + getName() + "]";
    }

    /**
     * Computes the resulting interval of the intersection of this Constraint.
     * Computes the common interval of each side of this constraint and compares both intervals.
     * Saves the strongest bounds in strongestBounds.
     * @return true, if lhs and rhs match, have the same interval and the result of the intersection is satisfiable
     */
    public boolean computeResultingInterval(){

        // if both a nonEmpty and the left and right side of the constraint have the same type
        if (lhs.size() == 0 ||rhs.size() == 0 || lhs.get(0).association.getTypeLeft() != rhs.get(0).association.getTypeLeft()) {
            // Both sides must be non-empty and start with the same left type, so the bound helpers
            // never get an empty list on this path.
            errorMessage = "Left hand side and right hand side do not match";
            return false;
        }
        else{

            int b1[] = null;
            int b2[] = null;
            /* Computing bounds of right and left side of the constraint intersection*/
            if (lhs.get(0).association.getTypeLeft() == AssociationAttribute.NON_UNIQUE) {
                b1 = computeBoundsNonUnique(lhs);
                // Here the side's lower product is its forward lower bound b[2], not prod.
                plhs = b1[2];
                b2 = computeBoundsNonUnique(rhs);
                prhs = b2[2];
            }
            if (lhs.get(0).association.getTypeLeft() == AssociationAttribute.UNIQUE) {
                b1 = computeBoundsUnique(lhs);
                plhs = b1[2];
                b2 = computeBoundsUnique(rhs);
                prhs = b2[2];
            }
            // Interval intersection, e.g. lhs [1..3]---[2..5] and rhs [0..4]---[1..4] give [1, 3,
            // 2, 4].
            strongestBounds[0] = Math.max(b1[0], b2[0]);
            strongestBounds[1] = Math.min(b1[1], b2[1]);
            strongestBounds[2] = Math.max(b1[2], b2[2]);
            strongestBounds[3] = Math.min(b1[3], b2[3]);

            reduceUpperLhs = false;
            reduceUpperRhs = false;
            reduceUpperLhsBack = false;
            reduceUpperRhsBack = false;

            // At most one flag of each pair is set: it marks the side whose bound is weaker than
            // the other's, and neither is set when both are equal.
            if (b1[3] > b2[3]) {
                reduceUpperLhs = true;
            } else if (b1[3] != b2[3]) {
                reduceUpperRhs = true;
            }

            if (b1[1] > b2[1]) {
                reduceUpperLhsBack = true;
            } else if (b1[1] != b2[1]) {
                reduceUpperRhsBack = true;
            }

            increaseLowerLhs = false;
            increaseLowerRhs = false;
            increaseLowerLhsBack = false;
            increaseLowerRhsBack = false;

            // Lower bounds are weaker when smaller, so the comparison is reversed from the upper
            // bounds.
            if (b1[2] < b2[2]) {
                increaseLowerLhs = true;
            } else if (b1[2] != b2[2]) {
                increaseLowerRhs = true;
            }

            if (b1[0] < b2[0]) {
                increaseLowerLhsBack = true;
            } else if (b1[0] != b2[0]) {
                increaseLowerRhsBack = true;
            }

            // Satisfiable only if both intersected intervals are non-empty.
            if (strongestBounds[0] <=  strongestBounds[1] && strongestBounds[2] <= strongestBounds[3]) {

                // Associations are marked and upperBound is set only on success; on failure only
                // errorMessage and the flags change.
                System.out.println("Strongest bounds: " + strongestBounds[0] + " " + strongestBounds[1] + " "
                        + strongestBounds[2] + " " + strongestBounds[3]);

                /* save associations in this constraint */
                assignConstraint(lhs);
                assignConstraint(rhs);

                upperBound = strongestBounds[3];
                return true;

            } else {
                // The message shows each side as [backward low..upp] --- [forward low..upp].
                errorMessage = "The left hand side is of type [" + b1[0] + ".." + b1[1] + "] --- ["
                        + b1[2] + ".." + b1[3] + "]" + " and\n";
                errorMessage += "the right hand side is of type " + "[" + b2[0] + ".." + b2[1] + "] --- ["
                        + b2[2] + ".." + b2[3] + "].\n";
                errorMessage += "Therefore the intersection is not satisfiable";
            }
        }

        return false;
    }

    /**
     * Older variant of computeResultingInterval, which stores the lower products in plhs and prhs
     * and does not record the strongest bounds.
     */
    public boolean computeResultingIntervalOld(){

        // if both a nonEmpty and the left and right side of the constraint have the same type
        if (lhs.size() == 0 ||rhs.size() == 0 || lhs.get(0).association.getTypeLeft() != rhs.get(0).association.getTypeLeft()) {
            errorMessage = "Left hand side and right hand side do not match";
            return false;
        }
        else{

            int b1[] = null;
            int b2[] = null;

            /* Computing bounds of right and left side of the constraint intersection*/
            if (lhs.get(0).association.getTypeLeft() == AssociationAttribute.NON_UNIQUE) {
                b1 = computeBoundsNonUnique(lhs);
                // prod is read right after each call because the next call resets it to 1.
                plhs = prod;
                b2 = computeBoundsNonUnique(rhs);
                prhs = prod;
            }
            if (lhs.get(0).association.getTypeLeft() == AssociationAttribute.UNIQUE) {
                b1 = computeBoundsUnique(lhs);
                plhs = prod;
                b2 = computeBoundsUnique(rhs);
                prhs = prod;
            }

            int inter[] = new int[4];
            inter[0] = Math.max(b1[0], b2[0]);
            inter[1] = Math.min(b1[1], b2[1]);
            inter[2] = Math.max(b1[2], b2[2]);
            inter[3] = Math.min(b1[3], b2[3]);

            if (inter[0] <= inter[1] && inter[2] <= inter[3]) {
                System.out.println(inter[0] + " " + inter[1] + " " + inter[2] + " " + inter[3]);

                /* save associations in this constraint */
                assignConstraint(lhs);
                assignConstraint(rhs);

                upperBound = inter[3];
                return true;
            } else {
                errorMessage = "The left hand side is of type " + "[" + b1[0] + ".." + b1[1] + "] --- [" // links
                        + b1[2] + ".." + b1[3] + "]" + " and\n";
                errorMessage += "the right hand side is of type " + "[" + b2[0] + ".." + b2[1] + "] --- [" // rechts
                        + b2[2] + ".." + b2[3] + "].\n";
                errorMessage += "Therefore the intersection is not satisfiable";
            }

        }

        return false;
    }

    /**
     * Gets the error message (at the end)
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns corresponding products.
     * @param cp the constraint part
     * @return the product of the side containing cp, or -1 if cp belongs to neither side
     */
    public int getLowerProduct(ConstraintPart cp) {
        // ConstraintPart does not override equals, so only the identical part object is found; lhs
        // is checked first.
        if (lhs.contains(cp)) {
            return plhs;
        } else if (rhs.contains(cp)) {
            return prhs;
        }else{
            return -1;
        }
    }

    /**
     * Getter for upperbound.
     */
    public int getUpperBound(){
        return upperBound;
    }

    /**
     * Getter for strongest bounds.
     */
    public int[] getStrongestBounds(){
        // Returns the field's array itself, so callers that write to it change this constraint's
        // bounds.
        return strongestBounds;
    }

    /**
     * Getter for increased Lower-LHS Constraint.
     */
    public boolean getIncreaseLowerLhs () {
        return this.increaseLowerLhs;
    }

    /**
     * Getter for increased Lower-RHS Constraint.
     */
    public boolean getIncreaseLowerRhs () {
        return this.increaseLowerRhs;
    }

    /**
     * Getter for increased Lower-BackLHS Constraint.
     */
    public boolean getIncreaseLowerLhsBack () {
        return this.increaseLowerLhsBack;
    }

    /**
     * Getter for increased Lower-BackRHS Constraint.
     */
    public boolean getIncreaseLowerRhsBack () {
        return this.increaseLowerRhsBack;
    }

    /**
     * Getter for reduced Upper-LHS-Constraint.
     */
    public boolean getReduceUpperLhs () {
        return this.reduceUpperLhs;
    }

    /**
     * Getter for reduced Upper-RHS-Constraint.
     */
    public boolean getReduceUpperRhs () {
        return this.reduceUpperRhs;
    }

    /**
     * Getter for reduced BackUpper-LHS-Constraint.
     */
    public boolean getReduceUpperLhsBack () {
        return this.reduceUpperLhsBack;
    }

    /**
     * Getter for reduced BackUpper-RHS-Constraint.
     */
    public boolean getReduceUpperRhsBack () {
        return this.reduceUpperRhsBack;
    }

    /**
     * Deletes assocs of this const.
     */
    public void removeFromAssociations () {
        // Undoes assignConstraint for both sides.
        for(ConstraintPart cp: lhs){
            cp.association.deleteConstraint(cp);
        }
        for(ConstraintPart cp: rhs){
            cp.association.deleteConstraint(cp);
        }
    }

    /**
     * Marks the associations with this constraint.
     * @param parts the constraint parts whose associations are marked
     */
    protected void assignConstraint (ArrayList<ConstraintPart> parts) {
        // Called only after a satisfiable intersection; each part is registered on its own
        // association.
        for(ConstraintPart cp: parts){
            cp.association.addConstraint(cp);
        }

    }

    /**
     * Multiplies two upper bounds; an unbounded value yields Integer.MAX_VALUE.
     * @param a the accumulated bound
     * @param b the cardinality to multiply with
     * @return the product
     */
    protected int maxMul (int a, int b) {
        // Integer.MAX_VALUE stands for unbounded and stays so even when b is 0. For example
        // maxMul(3, 4) = 12, and maxMul(3, CARDINALITY_STAR) = Integer.MAX_VALUE.
        if (a == Integer.MAX_VALUE) {
            return a;
        }
        if (b == Environment.CARDINALITY_STAR) {
            return Integer.MAX_VALUE;
        }
        return a * b;
    }

    /**
     * Computes the bounds of one side, in this case for non unique attributes [see function for unique attributes
     * to get more information]
     * @param parts the parts of one side
     * @return an array with the bounds of the part
     *          b[0]=low, b[1]=upp (counted path from right to left),
     *          b[2]=low, b[3]=upp (counted path from left to right)
     */
    public int[] computeBoundsNonUnique(ArrayList<ConstraintPart> parts){
        // Lower bounds multiply the minima and upper bounds multiply the maxima along the path. A
        // forward part uses Left for the backward direction and Right for the forward direction,
        // and an inverse part swaps them. Example: A (->) Left [1..2], Right [2..3], then B (<-)
        // Left [1..4], Right [0..*] gives [0, MAX_VALUE, 2, 12].
        int[] bounds = new int[4];
        for (int i = 0; i < 4; i++) {
            bounds[i] = 1;
        }
        prod = 1;

        for (ConstraintPart cp : parts) {
            if (cp.inv == false) {        //->
                // Replacing a bound of 1 with x equals multiplying it by x, so both branches give
                // the plain product.
                if (bounds[0] == 1) {         //First value? then set the bound to this
                    bounds[0] = cp.association.getLeft().getMin();  // low    <-
                } else {
                    bounds[0] *= cp.association.getLeft().getMin(); // low    <-
                }
                bounds[1] = maxMul(bounds[1], cp.association.getLeft().getMax());      // upp     <-
                if (bounds[2] == 1) {
                    bounds[2] = cp.association.getRight().getMin(); // low    ->
                } else {
                    bounds[2] *= cp.association.getRight().getMin(); // low    ->
                }
                bounds[3] = maxMul(bounds[3], cp.association.getRight().getMax());      // upp     ->

                // prod multiplies the same minima as bounds[2], so it ends equal to bounds[2].
                prod *= cp.association.getRight().getMin();

            } else {  // <-
                if (bounds[2] == 1) {
                    bounds[2] = cp.association.getLeft().getMin(); // low   ->
                } else {
                    bounds[2] *= cp.association.getLeft().getMin(); // low   ->
                }
                bounds[3] = maxMul(bounds[3], cp.association.getLeft().getMax());      // upp    ->
                if (bounds[0] == 1) {
                    bounds[0] = cp.association.getRight().getMin();  // low   <-
                } else {
                    bounds[0] *= cp.association.getRight().getMin();  // low   <-
                }
                bounds[1] = maxMul(bounds[1], cp.association.getRight().getMax());       // upp   <-

                prod *= cp.association.getLeft().getMin();
            }
        }
        return bounds;
    }

    /**
     * Computes the bounds of one side, in this case for unique attributes
     * @param parts the parts of one side
     * @return an array with the bounds of the part
     *          b[0]=low, b[1]=upp (counted path from right to left),
     *          b[2]=low, b[3]=upp (counted path from left to right)
     */
    public int[] computeBoundsUniqueOld(ArrayList<ConstraintPart> parts){
        // prod and the upper bounds follow computeBoundsNonUnique; the lower bounds differ.
        int[] bounds = new int[4];

        for (int i = 0; i < 4; i++) {
            bounds[i] = 1;
        }
        prod=1;

        for (int i = 0; i < parts.size(); i++) {
            ConstraintPart cp = parts.get(i);
            if (!cp.inv) {        //->
                if (i== 0) {         //First value? then set the bound to this
                    bounds[0] = cp.association.getLeft().getMin();  // low    <-
                    bounds[2] = cp.association.getRight().getMin(); // low    ->
                }
                else{
                    bounds[0] = Utils.sign(cp.association.getLeft().getMin()); // low    <-
                    bounds[2] = Utils.sign(cp.association.getRight().getMin()); // low    ->
                }

                bounds[1] = maxMul(bounds[1], cp.association.getLeft().getMax());      // upp     <-
                // Maximum over all upper bounds
                bounds[3] = maxMul(bounds[3], cp.association.getRight().getMax());      // upp     ->

                prod *= cp.association.getRight().getMin();

            } else {  // <-
                if (i== 0) {         //First value? then multiply the bound with it
                    bounds[2] *= cp.association.getLeft().getMin();  // low      ->
                    bounds[0] *= cp.association.getRight().getMin(); // low      <-
                }
                else{
                    bounds[2] *= Utils.sign(cp.association.getLeft().getMin()); // low      <-
                    bounds[0] *= Utils.sign(cp.association.getRight().getMin());  // low   ->
                }

                bounds[3] = maxMul(bounds[3], cp.association.getLeft().getMax());      // upp    ->
                bounds[1] = maxMul(bounds[1], cp.association.getRight().getMax());       // upp   <-

                prod *= cp.association.getLeft().getMin();

            }
        }
        return bounds;
    }

    /**
     * Computes the bounds of one side, in this case for unique attributes.
     * For unique attributes, the order of the parts represents the order in which the intersection of
     * all parts of the constraint are formed.
     * @param parts = array with all parts (associations/inverses) of the constraint
     *                The order of the parts is of more importance for unique constraints.
     * @return an array with the bounds of the part
     *          b[0]=low, b[1]=upp (counted path from right to left),
     *          b[2]=low, b[3]=upp (counted path from left to right)
     */
    public int[] computeBoundsUnique(ArrayList<ConstraintPart> parts){
        int[] bounds = new int[4];

        // bounds[0] starts at 0 and is only written by the backward loop, which the last part
        // seeds, so only an empty side keeps a backward lower bound of 0.
        for (int i = 1; i < 4; i++) {
            bounds[i] = 1;
        }
        bounds[0] = 0;
        prod=1;

        // the upper bounds can be computed independent of order
        for (int i = 0; i < parts.size(); i++) {
            // For the first part bounds[2] is 1, and computeDelta(1, min, max) gives that part's
            // min when max >= 1. Example: -> Left max 2, Right min 3 gives 3; a following -> with
            // Left max 4, Right min 2 gives computeDelta(3, 2, 4) = 2.
            ConstraintPart cp = parts.get(i);
            if (!cp.inv) {   // Association -->
                // Left to right
                bounds[2] = computeDelta(bounds[2], cp.association.getRight().getMin(), cp.association.getLeft().getMax());
                // Maximum over all upper bounds
                bounds[1] = maxMul(bounds[1],cp.association.getLeft().getMax());
                // Maximum over all upper bounds
                bounds[3] = maxMul(bounds[3], cp.association.getRight().getMax());
                // Product of lowerbounds backward direction
                prod *= cp.association.getRight().getMin();

            } else {    // Inverse <--
                // Left to right after counted from right to left
                bounds[2] = computeDelta(bounds[2], cp.association.getLeft().getMin(), cp.association.getRight().getMax());
                // Maximum over all upper bounds
                bounds[3] = maxMul(bounds[3], cp.association.getLeft().getMax());
                // Maximum over all upper bounds
                bounds[1] = maxMul(bounds[1], cp.association.getRight().getMax());
                // Product of lowerbounds backward direction
                prod *= cp.association.getLeft().getMin();
            }
        }
        // for lower bounds the oder is important
        // Iterate backwards with a for loop due to the order of the association parts being important
        // Start with index = parts-1 because i is initialized with the size of the parts
        // Index 0 is included, as the forward loop includes it.
        for (int i = parts.size()-1; i >= 0; i--) {
            // Runs from the last part down to index 0; the last part seeds bounds[0] and each
            // earlier one scales it through computeDelta.
            ConstraintPart cp = parts.get(i);
            if(!cp.inv){      // Association -->
            // Upper bounds on second occurring part mustn't be applied. Thats why delta is used.
            if(i==parts.size()-1)   // i == parts.size()-1 means: first part to compute the bounds
                bounds[0] = cp.association.getLeft().getMin();  // --> can be computed.
            else                    // If its not the first part...
                bounds[0] = computeDelta(bounds[0], cp.association.getLeft().getMin(), cp.association.getRight().getMax());
            } else{           // Inverse <--
                // Upper bounds on second occurring part mustn't be applied. Thats why delta is used.
                if(i==parts.size()-1)   // i == parts.size()-1 means: first part to compute the bounds
                    bounds[0] = cp.association.getRight().getMin(); // --> can be computed.
                else                    // If its not the first part...
                    bounds[0] = computeDelta(bounds[0], cp.association.getRight().getMin(), cp.association.getLeft().getMax());
            }
        }
        return bounds;
    }


    // Searches sequential

    /**
     * Nützliche Methode zum Ermitteln einer oberen Grenze
     * searches the intervall [?..M]
     *
     * @param parts    - Ganze Liste mit allen bisherigen Schritten
     * @param ass      - Die entsprechende Assoziation (Joker)
     * @param m        -  Das Kardinalitätspodukt
     * @param backward - Ist es von rechts nach links?
     * @return BNeu - Die bestmögliche, obere Grenze
     */
    public int computeUpperBound(ArrayList<ConstraintPart> parts, Association ass, int m, boolean backward) {
        // Starts from the joker's right maximum, or its left maximum if any part uses the joker
        // against the search direction.
        int bnew = ass.getMaxRight(); // Wenn da noch die Markierte Assoziation auf der Rechten Seite ist, dann passierts auch schon
        int g = 1;
        boolean star = false;   // falls die obere Schranke durch Komposition aus un-
        // beschränkten Kardinalitäten entstanden ist

        // durchsuche Intervall von 1.. M
        // bedeutet: "Gehe den Pfad entlang mit ... parameter.
        // Wenn g > M,  dann suchen wir mit dem nächsten größeren Wert
        // Wenn g <= M, dann wiederholen wir die Suche mit nächst kleineren Wert

        // Wenn das Produkt der folgenden Kardinalitäten M überschreitet, wird nach links gesucht,
        // andernfalls nach rechts !
        for (ConstraintPart x: parts){
            // Wenn die aktuelle Assoziation entgegen der Richtung durchlaufen wird, dann nimm deren Left
            // um mit den restlichen Kardinalitäten zu rechnen
            if((x.association.getId() == ass.getId() && x.inv != backward)) {
                bnew = ass.getMaxLeft();
            }
        }

        // Unbeschränkte Schranke: von Integer.MAX_VALUE aus halbierend suchen
        if (bnew == Environment.CARDINALITY_STAR) {
            // An unbounded start is searched by halving from Integer.MAX_VALUE, then
            // finishUpperBound walks back up one step at a time.
            bnew = Integer.MAX_VALUE;
            star = true;
        }


        // Grundlegender Suchbaum von 1 .. M sowie von M + 1 bis unendlich
        // Die Kardinalitäten auf dem Pfad werden schrittweise von 1 komponiert,
        // bis ein Widerspruch auftritt.
        // Bei einem Widerspruch wird der PArameter entsprechend angepasst
        int test = 0;
        // A bounded bnew is first tested as it is and then lowered by one per pass; an unbounded
        // one is halved before each test. The path product g is rebuilt from 1 on each pass, and
        // the loop stops at the first bnew with g <= m.
        do {
            g = 1;
            // inkrementieren des pfades
            if(star) bnew = bnew/2;  // Ist wegen unbegrenzten Schranken notwendig, da ehr extreme Sprünge entstehen können
            else if(test > 0) bnew--;


            // Gehe den Parameter rückwärts an, falls backward = true (<--)
            test++;
            // With backward set, the parts are walked from last to first.
            for (int i = 0; i < parts.size();i++) {
                ConstraintPart cp;
                if (backward) {
                    cp = parts.get(parts.size() - 1 - i);
                } else {
                    cp = parts.get(i);
                }
                // Setze ab der markierten Assoziation tiefer
                if (cp.association.getId() == ass.getId()) {
                    // Rechnen mit beschränkt /unbeschränkt ?
                    if (backward == cp.inv) {
                        // When the joker comes first, g - 1 is 0, computeDelta returns 0 and g
                        // equals bnew.
                        g = bnew + computeDelta(g-1, cp.association.getMinRight(), cp.association.getMaxLeft());
                    } else {

                        g = bnew + computeDelta(g-1, cp.association.getMinLeft(), cp.association.getMaxRight());
                    }
                }
                // Bei den "äußeren" Assoziationen....
                else  {
                    // Wenn das Produkt gleich M ist, dann kommt dabei "... gebe den kleinst-möglichen Produktwert raus!" raus,
                    // also das Produkt der Minima...
                    if (backward == cp.inv) {
                        // A non-positive g stays 0 through computeDelta.
                        g = computeDelta(g, cp.association.getMinRight(), cp.association.getMaxLeft());
                    } else {
                        g = computeDelta(g, cp.association.getMinLeft(), cp.association.getMaxRight());
                    }
                }
            }
            // Dann soll das M-1 raus kommen
        }while (g > m);

        // Wenn doch ein unbeschränkter Parameter verwendet wurde
        // findet nochmal ein Suchprozess statt. Es muss eine obere Grenze gefunden werden
        if(star) {
            // A product within m already at half of Integer.MAX_VALUE leaves the joker unbounded.
            if(test == 1) return Integer.MAX_VALUE;
            // Halving may overshoot below the largest valid value, so the search goes upward from
            // there.
            bnew = finishUpperBound(bnew,parts,ass,m,backward);
        }

        // Gebe die Beste, mögliche, obere Grenze schon mal zurück
        return bnew;
    }

    /**
     * Methode zum "Weitersuchen", falls man on eine unbegrenzte Schranke stieß
     * @param b - Startwert der Suche
     * @param parts - Ganze Liste mit allen bisherigen Schritten
     * @param ass - Die entsprechende Assoziation (Joker)
     * @param m - Das Kardinalitätsprodukt
     * @param backward - Ist es von rechts nach links?
     * @return die größte Grenze, bei der das Produkt M nicht überschreitet
     */
    public int finishUpperBound(int b, ArrayList<ConstraintPart> parts, Association ass, int m, boolean backward) {
        // falls obere Schranke: durch Komposition aus un-
        // beschränkten Kardinalitäten entstanden ist
        int bnew = b;
        int g = 1;

        // Raises bnew by one per pass until the path product first exceeds m; the value just
        // before that is returned.
        do{
            g = 1;
            // inkrementieren des pfades
            bnew++;
            for (int i = 0; i < parts.size();i++) {
                ConstraintPart cp;
                if (backward) {
                    cp = parts.get(parts.size() - 1 - i);
                } else {
                    cp = parts.get(i);
                }

                // Setze ab der markierten Assoziation tiefer
                if (cp.association.getId() == ass.getId()) {


                    // Rechnen mit beschränkt /unbeschränkt ?
                    if (backward == cp.inv) {
                        g = bnew +  computeDelta(g-1, cp.association.getMinRight(), cp.association.getMaxLeft());
                    } else {
                        g = bnew +  computeDelta(g-1, cp.association.getMinLeft(), cp.association.getMaxRight());
                    }

                }

                // Bei den "äußeren" Assoziationen....
                else  {
                    // Wenn das Produkt gleich M ist, dann kommt dabei "... gebe den kleinst-möglichen Produktwert raus!" raus,
                    // also das Produkt der Minima...
                    if (backward == cp.inv) {
                        g =  computeDelta(g, cp.association.getMinRight(), cp.association.getMaxLeft());
                    } else {
                        g =  computeDelta(g, cp.association.getMinLeft(), cp.association.getMaxRight());
                    }

                }
            }
            // Dann soll das M-1 raus kommen
        }while (g <= m);

        // bnew is the first value whose product exceeds m, so bnew - 1 is the last one that did
        // not.
        return bnew-1;
    }

    /**
     * Nützliche Methode zum ermitteln einer unteren Grenze
     * @param parts - Ganze Liste mit allen bisherigen Schritten auf dem Pfad
     * @param ass - Die entsprechende Assoziation (Joker)
     * @param m - Das Kardinalitätsprodukt
     * @param backward - Kommt von links?
     * @return die kleinste Grenze, bei der das Produkt M erreicht
     */
    public int computeLowerBound(ArrayList<ConstraintPart> parts, Association ass, int m, boolean backward) {
        // Starts from the joker's right minimum, or its left minimum if any part uses the joker
        // against the search direction.
        int bnew = ass.getMinRight(); // Wenn da noch die Markierte Assoziation auf der Rechten Seite ist, dann passierts auch schon
        int f = 1; // Startwert für den Pfad
        boolean begin = true; // Boolean um sagen zu können, dass bnew von außen eingefügt wurde, um g'^(k) zu berechnen
        int maxRight = 0;
        int maxLeft  = 0;

        for (ConstraintPart x: parts){
            // Wenn die aktuelle Assoziation entgegen der Richtung durchlaufen wird, dann nimm deren Left
            // um mit den restlichen Kardinalitäten zu rechnen
            if((x.association.getId() == ass.getId() && x.inv != backward)) {
                bnew = ass.getMinLeft();
            }

        }

        // Grundlegender Suchbaum von 1 .. M sowie von M + 1 bis unendlich
        // Die Kardinalitäten auf dem Pfad werden schrittweise von 1 komponiert,
        // bis ein Widerspruch auftritt.
        // Bei einem Widerspruch wird der PArameter entsprechend angepasst
        do {
            f = 1;
            // inkrementieren des pfades
            if(begin) {
                // begin makes the first pass test the starting bnew unchanged; each later pass
                // raises it by one. The result is the smallest bnew from the start with f >= m, or
                // the start itself if it already reaches m.
                begin = false;

            } else  {
                bnew++;
            }

            // Gehe den Parameter rückwärts an, falls backward = true (<--)
            for (int i = 0; i < parts.size();i++) {
                ConstraintPart cp;
                if (backward) {
                    cp = parts.get(parts.size() - 1 - i);
                } else {
                    cp = parts.get(i);
                }
                // CARDINALITY_STAR is mapped to Integer.MAX_VALUE for the arithmetic below.
                if(cp.association.getMaxRight() == Environment.CARDINALITY_STAR) {
                    maxRight = Integer.MAX_VALUE;
                } else {
                    maxRight = cp.association.getMaxRight();
                }


                if(cp.association.getMaxLeft() == Environment.CARDINALITY_STAR) {
                    maxLeft = Integer.MAX_VALUE;
                } else {
                    maxLeft = cp.association.getMaxLeft();
                }



                // Setze ab der markierten Assoziation tiefer
                if (cp.association.getId() == ass.getId()) {
                    if (backward == cp.inv) {

                        System.out.println("ComputeDelta liefert: " + computeDelta(1, bnew, cp.association.getMaxLeft()));


                        // Um das Produkt anzupassen, muss bei unendlich nochmla überprüft werden
                        if(maxRight == Integer.MAX_VALUE && f > 1) {
                            // Once a factor is unbounded, f is pinned at Integer.MAX_VALUE instead
                            // of multiplied, which keeps the int from wrapping.
                            f = maxRight;
                        } else {
                            // With the joker first, f is 1, so f = computeDelta(1, bnew, maxLeft),
                            // which is bnew when maxLeft >= 1.
                            f = maxRight * (f-1) + computeDelta(1, bnew , maxLeft );
                        }
                    }
                    else {
                        // Um das Produkt anzupassen, muss bei unendlich nochmla überprüft werden
                        if(maxLeft == Integer.MAX_VALUE && f > 1) {
                            f = maxLeft;
                        } else {
                            f = maxLeft * (f-1) + computeDelta(1, bnew, maxRight);
                        }
                    }
                }
                // Bei den "äußeren" Assoziationen....
                else  {
                    if (backward == cp.inv) {

                        // Same pinning as for the joker: an unbounded factor makes f
                        // Integer.MAX_VALUE once f is positive.
                        if(maxRight == Integer.MAX_VALUE && f > 0) {
                            f = maxRight;
                        } else {
                            f = maxRight * f;
                        }
                    } else {

                        if(maxLeft == Integer.MAX_VALUE && f > 0) {
                            f = maxLeft;
                        } else {
                            f = maxLeft * f;
                        }
                    }
                }
            }
            // Dann soll das M-1 raus kommen
        }while (f < m);

        return bnew;
    }

    /**
     * Nützliche Methode, setzt zwei Kardinalitäten zueinander in Relation
     * @param x - aktuelle Anzahl
     * @param b - Lower
     * @param A - Upper
     * @return b * x / A, mindestens jedoch b; 0 falls x <= 0
     */
    public int computeDelta(int x, int b, int A) {
        // A must not be 0. b * x / A is rounded up, and the result is never below b. Examples:
        // computeDelta(3, 2, 4) = max(2, 2) = 2, and computeDelta(5, 3, 2) = 8.
        if (x <= 0) {
            return 0;
        } else {
            // Math.ceil method
            return (int) Math.max(Math.ceil((double) b * x / A), b);
        }
    }


    /**
     * returns true, if both associations really match.
     * @param cp1 the first constraint part
     * @param cp2 the following constraint part
     * @return true, if the parts are connected by the same class
     */
    public boolean match(ConstraintPart cp1, ConstraintPart cp2) {
        // cp1's exit class must equal cp2's entry class. A forward part is entered on its left and
        // left on its right, and an inverse part the other way round, so mixed directions compare
        // the same end.
        if (cp1.inv == cp2.inv) {  // only if the two parts are equal (either normal or inverse)
            if (cp1.inv) {
                if (cp1.association.getLeft().assclass.getId() == cp2.association.getRight().assclass.getId()) { // are they connected?
                    return true;
                }
            } else {
                if (cp1.association.getRight().assclass.getId() == cp2.association.getLeft().assclass.getId()) { // are they connected?
                    return true;
                }
            }
        } else {
            if (cp1.inv) {
                if (cp1.association.getLeft().assclass.getId() == cp2.association.getLeft().assclass.getId()) {
                    return true;
                }
            } else {
                if (cp1.association.getRight().assclass.getId() == cp2.association.getRight().assclass.getId()) {
                    return true;
                }

            }
        }
        return false;
    }

    //   ________________________________ Setter and Getters ________________________________//

    public ArrayList<ConstraintPart> getLhs() {
        return lhs;
    }

    public ArrayList<ConstraintPart> getRhs() {
        return rhs;
    }

    /**
     * Only empties the sides. Associations marked by assignConstraint keep their parts unless
     * removeFromAssociations runs first.
     */
    public void clear() {
        lhs.clear();
        rhs.clear();
    }

    public String getName() {
        return name;
    }

    public void setName(String s) {
        name = s;
    }

    public Specification getSpecification() {
        return specification;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean a) {
        active = a;
    }

    public void addLhsPart(Association a, boolean inv) {
        lhs.add(new ConstraintPart(this, a, inv));
    }

    public void addRhsPart(Association a, boolean inv) {
        rhs.add(new ConstraintPart(this, a, inv));
    }

    /**
     * Each constraint part
     */
    public class ConstraintPart {
        /**
         * inv set means the association is traversed from right to left.
         */
        public boolean inv;
        public Association association;
        public Constraint constraint;

        public ConstraintPart(Constraint c, Association a, boolean i) {
            this.constraint = c;
            this.association = a;
            this.inv = i;
        }
    }
}
