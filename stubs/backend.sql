-- Data of the backend stand-in (stubs/java/in/zalvatro/stub/Backend.java): its members, its stones
-- and its price table, and the tables in which it keeps what the app sends.

CREATE TABLE member(username VARCHAR PRIMARY KEY, password VARCHAR, name VARCHAR, tel VARCHAR, email VARCHAR);
INSERT INTO member VALUES
 ('demo', 'demo123', 'Demo Buyer', '5550100', 'demo@example.com'),
 ('asha', 'pearl', 'Asha Rao', '5550101', 'asha@example.com');

CREATE TABLE stock(DiamondID VARCHAR PRIMARY KEY, ShapeTitle VARCHAR, CertificateNumber VARCHAR,
 Weight DECIMAL(5,2), ColorTitle VARCHAR, ClarityTitle VARCHAR, CutLongTitle VARCHAR, RapNetPrice INT,
 LabTitle VARCHAR, FinalPrice INT, SymmetryTitle VARCHAR, PolishTitle VARCHAR, DepthPercent DECIMAL(4,1),
 TablePercent DECIMAL(4,1), MeasLength DECIMAL(5,2), MeasWidth DECIMAL(5,2), MeasDepth DECIMAL(5,2),
 GirdleSizeMin VARCHAR, GirdleSizeMax VARCHAR, GirdleConditionTitle VARCHAR, CuletSizeTitle VARCHAR,
 CuletConditionTitle VARCHAR, FluorescenceColorTitle VARCHAR, FluorescenceIntensityTitle VARCHAR,
 HasCertFile VARCHAR);

-- 120 stones, ZD1001 to ZD1120. Each grade cycles through its values at its own step, so that
-- every filter and sort matters; a stone from lab NONE has no certificate.
INSERT INTO stock
SELECT 'ZD' || (1000 + X),
 ARRAY['ROUND','PEAR','ASSCHER','CUSHION','EMERALD','PRINCESS','OVAL','MARQUISE','HEART','RADIANT'][MOD(X, 10) + 1],
 CASE WHEN MOD(X, 6) = 5 THEN '' ELSE CAST(2100000 + X * 37 AS VARCHAR) END,
 W,
 ARRAY['D','E','F','G','H','I','J','K'][MOD(X, 8) + 1],
 ARRAY['FL','IF','VVS1','VVS2','VS1','VS2','SI1','SI2'][MOD(X / 2, 8) + 1],
 ARRAY['Excellent','Very Good','Good','Fair'][MOD(X / 3, 4) + 1],
 RAP,
 ARRAY['GIA','IGI','AGS','HRD','EGL_USA','NONE'][MOD(X, 6) + 1],
 RAP * (90 - MOD(X, 15)) / 100,
 ARRAY['Excellent','Very Good','Good','Fair'][MOD(X / 7, 4) + 1],
 ARRAY['Excellent','Very Good','Good','Fair'][MOD(X / 5, 4) + 1],
 58 + MOD(X, 7), 53 + MOD(X, 9), 4 + W * 2, 4 + W * 1.9, 2.5 + W,
 'Thin', 'Medium', 'Faceted', 'None', 'Pointed', 'Blue',
 ARRAY['None','Very Slight','Slight','Faint','Medium','Strong','Very Strong'][MOD(X, 7) + 1],
 CASE WHEN MOD(X, 6) = 5 THEN 'FALSE' ELSE 'TRUE' END
FROM (SELECT X, W, CAST(W * (6000 - 400 * MOD(X, 8) - 300 * MOD(X / 2, 8)) AS INT) RAP
      FROM (SELECT X, CAST(0.30 + MOD(X * 37, 271) / 100.0 AS DECIMAL(5,2)) W FROM SYSTEM_RANGE(1, 120)));

-- Price per carat by shape, clarity, colour and size band.
CREATE TABLE rapprice(shape VARCHAR, clarity VARCHAR, color VARCHAR, sizemin DECIMAL(5,2), sizemax DECIMAL(5,2), price INT);
INSERT INTO rapprice
SELECT s.v, c.v, k.v, z.mn, z.mx, z.b * (100 - 5 * c.i - 4 * k.i) * s.f / 10000
FROM (VALUES ('ROUND', 100), ('PEAR', 82), ('PRINCESS', 80), ('OVAL', 85), ('EMERALD', 78)) s(v, f)
CROSS JOIN (VALUES ('FL', 0), ('IF', 1), ('VVS1', 2), ('VVS2', 3), ('VS1', 4), ('VS2', 5), ('SI1', 6), ('SI2', 7)) c(v, i)
CROSS JOIN (VALUES ('D', 0), ('E', 1), ('F', 2), ('G', 3), ('H', 4), ('I', 5), ('J', 6), ('K', 7), ('L', 8),
 ('M', 9), ('S', 10), ('Z', 11)) k(v, i)
CROSS JOIN (VALUES (0.01, 0.99, 3000), (1.00, 1.99, 6000), (2.00, 2.99, 9000), (3.00, 5.99, 15000)) z(mn, mx, b);

CREATE TABLE wishlist(stockid VARCHAR, username VARCHAR, PRIMARY KEY(stockid, username));
CREATE TABLE transactions(tid INT AUTO_INCREMENT PRIMARY KEY, username VARCHAR, added TIMESTAMP);
CREATE TABLE orderitem(tid INT, stockid VARCHAR, status VARCHAR);
CREATE TABLE sentmail(username VARCHAR, email VARCHAR, found INT, filters VARCHAR);
CREATE TABLE contact(devid VARCHAR, username VARCHAR, question VARCHAR);
CREATE TABLE enquiry(username VARCHAR, stones VARCHAR, message VARCHAR);
